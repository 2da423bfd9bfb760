/*
 * Shows a diamond history screen whose content area switches between two fragments picked from the
 * action bar's list-navigation dropdown. The dropdown entries and the fragment tags both come from
 * the diamond_history string array, so each dropdown position maps to the fragment and title at
 * the same index. onCreate builds the adapter first and then installs it with a DropDownListenser.
 * Pressing home installs a new listener, which builds fresh fragment instances.
 */
package com.belremex.android.activity_girls;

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
import com.belremex.android.fragment_girls.DiamondHistoryIncomeFragment;
import com.belremex.android.fragment_girls.DiamondWeekIncomeFragment;

import org.json.JSONObject;

public class DiamondHistoryActivity extends BaseActivity {

	private ActionBar actionBar;

	private SpinnerAdapter spinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_diamond_history);

		// initActionBar uses spinnerAdapter, so it has to be built first.
		loadSpinnerAdapter();

		initActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The new listener creates its own fragments, so later picks show new instances.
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

		// List mode shows the dropdown in place of the title, which is cleared above.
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
				R.array.diamond_history,
				android.R.layout.simple_spinner_dropdown_item);

	}

	class DropDownListenser implements ActionBar.OnNavigationListener {

		/**
		 * Read by the same index as fragments. Since the dropdown lists this array, it may hold at
		 * most two entries, for positions 0 and 1.
		 */
		String[] titles = getResources().getStringArray(R.array.diamond_history);

		private Fragment[] fragments = {
				new DiamondHistoryIncomeFragment(), new DiamondWeekIncomeFragment(),
		};

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			// replace swaps out whatever is in fragment_container, so only the chosen list is
			// shown.
			ft.replace(R.id.fragment_container, fragments[itemPosition],
					titles[itemPosition]);

			ft.commit();

			// Returning true marks the selection as handled.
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
