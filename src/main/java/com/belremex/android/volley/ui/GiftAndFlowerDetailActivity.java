/*
 * Hosts the gift and flower history screen. onCreate builds a spinner adapter, sets a common
 * action bar whose back action finishes the activity, then shows GiftIncome. showItems swaps in a
 * new GirfAndFlowerDetailFragment only when the requested item differs from the one stored in
 * items.
 */
package com.belremex.android.volley.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.belremex.android.R;
import com.belremex.android.volley.item.GiftAndFlowerItems;
import com.belremex.android.volley.ui.fragment.BasePageListFragmentFt;
import com.belremex.android.volley.ui.fragment.GirfAndFlowerDetailFragment;

public class GiftAndFlowerDetailActivity extends BaseActivityV {
	public static int index = 0;
	private ActionBar actionBar;
	private SpinnerAdapter spinnerAdapter;
	private BasePageListFragmentFt fragment;
	private GiftAndFlowerItems items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_container);

		initSpinnerAdapter();
		
		setActionBarCommon("礼物记录",new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});

		showItems(GiftAndFlowerItems.GiftIncome);
	}

	public void showItems(GiftAndFlowerItems item) {
		FragmentManager fm = getSupportFragmentManager();
		if (items != item) {
			items = item;
			// newInstance takes no argument, so the same kind of fragment is shown for every item;
			// the item only drives the change check above.
			fragment = GirfAndFlowerDetailFragment.newInstance();
			fm.beginTransaction()
					.replace(R.id.fragment_container, fragment).commit();
		}
	}

	public void initSpinnerAdapter() {
		spinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.gift_flower_history,
				android.R.layout.simple_spinner_dropdown_item);
	}
}
