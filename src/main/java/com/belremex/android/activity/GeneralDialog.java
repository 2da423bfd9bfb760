/*
 * A two-button dialog screen whose title and button labels come from the title, left and right
 * extras. It reports the tapped button as result 1 (left) or 2 (right) before closing. Extras are
 * read before the views are filled, and missing keys give empty text.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belremex.android.R;

/**
 * 普通dialog
 */

public class GeneralDialog extends Activity {
	
	
	public String title;
	public String leftText;
	public String rightText;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		
		readExtras();
		
		initViews();
		
		bindListeners();
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		// Without any extras the three fields stay null and the views are given null text.
		if (extras!=null) {
			title = extras.getString("title", "");
			leftText = extras.getString("left","");
			rightText = extras.getString("right","");
		}
	}

	private void bindListeners() {
		// Back press is not handled here, so it leaves the default cancelled result.
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
				
			}
		});
		
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.btn_one);
		rightButton = (Button) findViewById(R.id.btn_two);
		titleView = (TextView) findViewById(R.id.dialog_title);
		
		leftButton.setText(leftText);
		rightButton.setText(rightText);
		titleView.setText(title);
	}

}
