/*
 * Shows a gold-coin history screen whose content area switches among four fragments picked from
 * the action bar's list-navigation dropdown. The dropdown's entries and the fragment tags both
 * come from the gold_history string array, so each dropdown position maps to the fragment and
 * title at the same index. onCreate builds the adapter first and then installs it with a
 * DropDownListenser. Each listener owns its own fragment instances, and pressing home installs a
 * new listener, which builds fresh ones.
 */
package com.belremex.android.activity_common;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.belremex.android.R;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment_common.GoldsHistoryIncomeFragment;
import com.belremex.android.fragment_common.GoldsHistoryPaymentFragment;
import com.belremex.android.fragment_common.GoldsWeekIncomeFragment;
import com.belremex.android.fragment_common.GoldsWeekPaymentsFragment;

import org.json.JSONObject;

public class GoldHistoryActivity extends BaseActivity {

	private ActionBar actionBar;

	private SpinnerAdapter spinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gold_history);

		// Must run before initActionBar, which passes spinnerAdapter to
		// setListNavigationCallbacks; in the other order it would pass null.
		loadSpinnerAdapter();

		initActionBar();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// A new listener builds new fragment instances, so later dropdown picks show fresh
			// fragments instead of the ones created before.
			actionBar.setListNavigationCallbacks(spinnerAdapter,
					new DropDownListenser());
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initActionBar() {
		actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setTitle("");

		// List mode puts the dropdown where the title would be, which is why the title is cleared
		// above.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		this.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

		this.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

		actionBar.setListNavigationCallbacks(spinnerAdapter,
				new DropDownListenser());

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadSpinnerAdapter() {

		spinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.gold_history,
				android.R.layout.simple_spinner_dropdown_item);

	}

	class DropDownListenser implements ActionBar.OnNavigationListener {

		/**
		 * Parallel to the fragments array by dropdown position. For example, position 2 shows
		 * GoldsHistoryPaymentFragment tagged with the third gold_history string. Since the
		 * dropdown lists this same array, the array may hold at most four entries.
		 */
		String[] titles = getResources()
				.getStringArray(R.array.gold_history);

		private Fragment[] fragments = {
				new GoldsHistoryIncomeFragment(),
				new GoldsWeekIncomeFragment(),
				new GoldsHistoryPaymentFragment(),
				new GoldsWeekPaymentsFragment() };

	
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			// replace removes whatever fragment is in fragment_container before adding the chosen
			// one, so only one list shows at a time.
			ft.replace(R.id.fragment_container, fragments[itemPosition],
					titles[itemPosition]);

			ft.commit();

			// Returning true tells the action bar the selection was handled.
			return true;

		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onDataLoaded(JSONObject json) {

	}
}
