/*
 * Shows a pull-to-refresh list of past events, fetched page by page with request code 903.
 * Pull-down resets to page 1, and load-more asks for the page the server last returned as
 * next_page_index. The handler either replaces the list (first page) or appends to it, and
 * firstPage tells it which. loading blocks a second load-more until a reply arrives.
 */
package com.belremex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.HistoryEventListAdapter;
import com.belremex.android.bean.girlactivity.HistoryActivityInfo;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryEventActivity extends BaseActivity {
	private static final int REQUEST_HISTORY=903;
	
	PullToRefreshListView listView;
	private HistoryEventListAdapter adapter;
	private String myUid;
	private String token;
	Activity activity;
	/**
	 * Set from the server's next_page_index after each reply; -1 tells onLoadMore there are no
	 * more pages.
	 */
	int pageIndex = 1;
	private int pageSize = 20;
	List<HistoryActivityInfo> events = new ArrayList<HistoryActivityInfo>();
	boolean loading = false;
	
	boolean firstPage = true;
	
	PullToRefreshListView.OnRefreshListener refreshListener =  new PullToRefreshListView.OnRefreshListener(){

		@Override  
		public void onRefresh() {
			pageIndex = 1;
			firstPage = true;
			requestEvents();
		}  

		@Override  
		public void onLoadMore() {     
			// Guards against a second load-more request while one is outstanding; the handler
			// clears it on reply.
			if(!loading) {
				loading = true;
				if(pageIndex!=-1) {

					// 已经没有数据
					if(events.size()<20) {  
						listView.onLoadMoreComplete();
						listView.setLoadedCount(events.size());
						loading = false;
					} else {
						firstPage = false;
						requestEvents();
					}
				} else {
					loading = false;
					Toast.makeText(activity,R.string.no_more_data_comment,Toast.LENGTH_SHORT).show();
				}
			}
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_event);
		activity = this;
		initActionBar();
		// Prefs, list view and handler are set up before the first request, because the request
		// uses the uid and token and the reply updates the list.
		readPrefs();
		initListView();
		initHandler();
		requestEvents();
	}
	
	private void initActionBar() {
        setActionBarCommon( "历史活动",new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				activity.finish();
			}
		});
    }
	
	/**
	 * 读取偏好资料
	 */
	public void readPrefs(){
		try{
			myUid = SharedPrefUtil.getUid(this);//自己的uid
			token = SharedPrefUtil.getToken(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void initListView(){
		listView = (PullToRefreshListView)findViewById(R.id.history_activity_listview);
		adapter = new HistoryEventListAdapter(events, R.layout.activity_history_event_item, activity);
		listView.setOnRefreshListener(refreshListener, true);
		listView.bindAdapter(adapter);		
	}
	
	public void initHandler(){
		setMyHander(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch(msg.what){
						case REQUEST_HISTORY:
							// Cleared before parsing, so a reply that fails to parse still allows
							// the next load-more.
							loading = false;
							if(firstPage) {
								listView.onRefreshComplete();
								// On a refresh the old rows are dropped only once the new reply
								// arrives, so the list stays visible during the pull.
								events.clear();
								firstPage = false;
							} else {
								listView.onLoadMoreComplete();
							}
							JSONObject json = (JSONObject) msg.obj;
							
							List<HistoryActivityInfo> eventList = HistoryActivityInfo.parseHistoryList(json, HistoryEventActivity.this);
							events.addAll(eventList);
							pageIndex = json.getInt("next_page_index");
							listView.setLoadedCount(eventList.size());
							refreshAdapter();
							break;
						default:
							break;
					}
				}catch(Exception exc){
					exc.printStackTrace();
				}
			}
		});
	}
	
	public void refreshAdapter(){
		adapter.setEvents(events);
	}
	
	public void requestEvents(){
		try{
			BusinessHelper.getOverdueActivities(pageIndex, pageSize, myUid, token, this, REQUEST_HISTORY);
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
