/*
 * Hosts a CommentListFragment inside R.id.activity_content_container under an action bar titled
 * "视频评论", whose back action finishes the activity. onCreate sets the content view before the
 * fragment transaction, so the container exists when the fragment is placed.
 */
package com.belremex.android.activity.cardshoot;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment.msgfragment.CommentListFragment;

public class CommentListActivity extends BaseActivity {
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		activity = this;
		initActionBar();
		showCommentFragment();
	}
	private void initActionBar() {
		setActionBarCommon("视频评论", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				activity.finish();
			}
		});
	}
	private void showCommentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		CommentListFragment fragment = new CommentListFragment();
		// replace removes any fragment already in the container. commit schedules the transaction
		// rather than running it immediately.
		fm.beginTransaction().replace(R.id.activity_content_container, fragment).commit();
	}
	@Override
	public void onClick(View v) {

	}

}
