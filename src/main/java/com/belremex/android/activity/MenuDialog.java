/*
 * Shows a bottom-anchored, full-width list of caller-supplied strings with an optional title, and
 * reports the tapped row through the result code.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.android.R;

import java.util.ArrayList;

/**
 * 底部菜单对话框。调用方在 extras 里放 "list"（ArrayList&lt;String&gt;）和可选的 "title"，
 * 用 startActivityForResult 打开；选中第 n 行（从 0 开始）时以 resultCode = n + 1 返回，
 * 返回键或点外部关闭时为 RESULT_CANCELED（0），表示没有选择。
 */
public class MenuDialog extends Activity {

	/**
	 * Empty default, so the dialog still opens with no rows when the caller passes no "list"
	 * extra.
	 */
	private ArrayList<String> items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);

		String title = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getStringArrayList("list") != null) {
				items = extras.getStringArrayList("list");
			}
			title = extras.getString("title");
		}

		TextView titleView = (TextView) findViewById(R.id.tv_menu_title);
		// A missing or empty title removes the title view entirely instead of leaving a blank
		// line.
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		ListView listView = (ListView) findViewById(R.id.lv_menu);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_list_item,
				R.id.tv_menu_item, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifted by one so row 0 does not collide with RESULT_CANCELED, which is 0. For
				// example, the third row returns 3.
				setResult(position + 1);
				finish();
			}
		});
		// Makes the window span the screen width, wrap its content height and sit at the bottom,
		// as a menu sheet.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
