/*
 * Screen for the flower gift dialog layout, with its two views bound through xUtils annotation
 * injection. Tapping the receive button or the close image finishes the activity.
 */
package com.belremex.android.newfeature;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;

public class GetFlowerActivity extends BaseActivity {

	@ViewInject(R.id.get_flower_btn)
	private Button getFlowerBtn;// 接收鲜花

	@ViewInject(R.id.exit_shop_gift_dialog)
	private ImageView exitShopGiftDialog;// 退出对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_flower);
		// Injection must come after setContentView, because it looks up the annotated view ids in
		// the inflated layout.
		ViewUtils.inject(this);
	}

	@Override
	public void onClick(View v) {

	}

	@OnClick(R.id.get_flower_btn)
	private void onGetFlowerClick(View v) {// 接收鲜花
		finish();
	}

	@OnClick(R.id.exit_shop_gift_dialog)
	private void onExitClick(View v) {// 退出对话框
		finish();
	}
}
