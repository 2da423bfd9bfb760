/*
 * Shows a credit history list whose category is picked from a spinner in a custom action bar.
 * onCreate builds the spinner adapter first, then the action bar that attaches it, then shows
 * TotalIncome. Each later spinner selection maps its position to a GoldItems constant and swaps in
 * a new CreditDetailFragment. The intent extra type decides both the spinner entries and the mode
 * passed to the fragment: diamond gives 1, anything else gives 0.
 */
package com.belremex.android.volley.ui;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.belremex.android.R;
import com.belremex.android.volley.item.GoldItems;
import com.belremex.android.volley.ui.fragment.BasePageListFragment;
import com.belremex.android.volley.ui.fragment.CreditDetailFragment;

public class CreditDetailActivity extends BaseActivityV {
	private ActionBar actionBar;
	private SpinnerAdapter spinnerAdapter;
	private BasePageListFragment fragment;
	private GoldItems goldItems;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_container);

		// Must run before initActionBar, which attaches spinnerAdapter to the action bar spinner.
		initSpinnerAdapter();
		
		initActionBar();

		showItems(GoldItems.TotalIncome);
	}
	
	private void initActionBar() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView=getLayoutInflater().inflate(R.layout.action_bar_title_credit, null);
		actionBar = getActionBar();
		if(actionBar != null){
			actionBar.setCustomView(customView, lp);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setTitle("");
		}
		
		ImageView btLeft = (ImageView) getActionBar().getCustomView().findViewById(R.id.ib_left);
		btLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		Spinner actionBarSpinner = (Spinner) getActionBar().getCustomView().findViewById(R.id.sp_center);
		actionBarSpinner.setAdapter(spinnerAdapter);
		actionBarSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used as the GoldItems ordinal, so the entries of the array
				// resource must be in the same order as the enum; position 2 picks
				// GoldItems.values()[2].
				showItems(GoldItems.values()[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}

	public void showItems(GoldItems item){
		FragmentManager fm = getSupportFragmentManager();
		// Reselecting the item already shown does nothing, so the spinner's selection callback
		// cannot stack duplicate fragments for the same category.
		if( goldItems!= item){
			goldItems = item;
			// A missing type extra yields null, which fails the equals check and selects mode 0.
			if("diamond".equals(getIntent().getStringExtra("type"))){
				fragment = CreditDetailFragment.newInstance(goldItems, 1);
			}else{
				fragment = CreditDetailFragment.newInstance(goldItems, 0);
			}
			fm.beginTransaction().replace(R.id.fragment_container, fragment).commit();
		}
	}
	
	public void initSpinnerAdapter(){
		if("diamond".equals(getIntent().getStringExtra("type"))){
			spinnerAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.diamond_history,
					R.layout.ranklist_spinner_dropdow_item_credit
			);
		}else{
			spinnerAdapter = ArrayAdapter.createFromResource(
					this,
					R.array.gold_history,
					android.R.layout.simple_spinner_dropdown_item
			);
		}
	}
}
