/*
 * Shows the text from the launching intent's "exchange" extra and closes when its button is
 * pressed or the screen is touched.
 */
package com.belremex.android.activity_common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belremex.android.R;

//用于显示兑换码的一个Activity，当点击屏幕或者点击Button的时候便关闭
public class ExchangeDialog extends Activity {

	private Button dismissButton;
	private TextView messageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_message);
		dismissButton = (Button) findViewById(R.id.dialog_dimiss);
		messageView = (TextView) findViewById(R.id.dialog_exchage);
		Bundle bundle = getIntent().getExtras();
		String message = bundle.getString("exchange");
		messageView.setText(message);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that the views do not consume ends up here and closes the activity; returning
		// true marks the touch as handled.
		finish();
		return true;
	}
}
