/*
 * Lists saved drafts from local storage and lets the user delete a draft, cancel its upload or
 * reopen it for publishing. onCreate binds the adapter to the drafts list before the helper loads,
 * so loadDrafts can notify the adapter. Each load refills that same list instance in place, which
 * is how the adapter sees the new rows. The adapter calls back through publishDraft, deleteDraft
 * and cancelUpload. A publish screen that returns result 301 for request 300 closes this screen as
 * well.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.adapter.DraftBoxListAdapter;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.helper.CURDHelper;

import java.util.ArrayList;

public class DraftBoxActivity extends BaseActivity implements DraftBoxListAdapter.DraftBoxListDelegate{

	@ViewInject(R.id.lv_draft)
	ListView listView;
	
	DraftBoxListAdapter adapter;
	Activity activity;
	private CURDHelper<DraftBean> helper = null;
	private ArrayList<DraftBean> drafts = new ArrayList<DraftBean>();
	/**
	 * Mirrors the adapter's delete mode; the right button flips it and pushes the new value to the
	 * adapter before redrawing.
	 */
	boolean editMode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_box);
		ViewUtils.inject(this);
		
		activity = this;
		
		initActionBar();
		
		setupAdapter();
		
		initHelper();
	}
	private void initActionBar() {
		setActionBarText("草稿箱", new ActionBarClickRight() {
			
			@Override
			public void onRightClick() {

				if(editMode){
			    	editMode = false;
			    	adapter.setDeleteMode(editMode);
			    	adapter.notifyDataSetChanged();
			    }else{
				    		
					editMode = true;
					adapter.setDeleteMode(editMode);
					adapter.notifyDataSetChanged();
			    }
				
			}
			
			@Override
			public void onLeftClick() {
				activity.finish();
				
			}
		},"编辑");		
	}
	
	public void setupAdapter(){
		adapter = new DraftBoxListAdapter(drafts, this);
		listView.setAdapter(adapter);
		
	}
	
	public void initHelper(){
		helper = new CURDHelper<DraftBean>(DraftBean.class,this);			
		loadDrafts();
	}
	
	public void loadDrafts(){
		// Clears first so a reload after a delete does not keep stale rows; a null result leaves
		// the list empty.
		drafts.clear();
		ArrayList<DraftBean> datas = (ArrayList<DraftBean>) helper.findAllOrderedByCtime();
		if(datas!=null)
			drafts.addAll(datas);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View view) {

	}

	@Override
	public void publishDraft(DraftBean draft) {
		Intent intent = new Intent(this, BoyVideoPublishActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("draftBox", draft); // 用Serializable
		intent.putExtras(b);
		
		startActivityForResult(intent, 300);
	}

	@Override
	public void deleteDraft(DraftBean draft) {
		// Deletes by id in storage, then reloads everything rather than removing the row locally,
		// so the list matches what is stored.
		helper.deleteById(draft.getId());
		loadDrafts();
	}

	@Override
	public void cancelUpload(DraftBean draft, int position) {
		// Upload type 0 is written to storage and the row at position is replaced, so position
		// must be the draft's index in drafts.
		draft.setUpload_type(0);
		helper.updateEntity(draft);
		drafts.set(position, draft);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	private class UploadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {	
			
			DraftBoxActivity.this.finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 300:
			switch (resultCode) {
			case 301:
				this.finish();
				break;
			default:
				break;
			}
			
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
