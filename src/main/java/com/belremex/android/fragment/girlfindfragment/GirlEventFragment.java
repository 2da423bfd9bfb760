/*
 * Shows a pull-to-refresh list of events with a footer image that opens HistoryEventActivity. The
 * root view is inflated once in onCreate and returned by every onCreateView. Each onCreateView
 * reads the uid and token, wires the list, installs the handler and sends the request tagged with
 * requestCode. The handler passes replies with that code to handleEventResponse, which ends the
 * refresh, replaces the list and loads the footer image. GirlEventRefreshListener re-sends the
 * same request on pull and sets isRefreshing.
 */
package com.belremex.android.fragment.girlfindfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.activity.HistoryEventActivity;
import com.belremex.android.adapter.EventListAdapter;
import com.belremex.android.bean.girlactivity.ActivityDataInfo;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;
import com.yixia.camera.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GirlEventFragment extends BaseFragment{
	  // show footer view
	private View footerView;
	/**
	 * Despite the name, this is the image inside the footer view, not a list header. It is sized
	 * to screen width in initListView and reloaded from the URL in each response.
	 */
	private ImageView headerImage;
	private String userId="";
	private String sessionId="";
	/**
	 * Passed to getNewActivity and matched in the handler's switch. It must stay a compile-time
	 * constant to be usable as a case label.
	 */
	private static final int requestCode=902;
	/**
	 * The adapter is built on this initial list; each response replaces the reference and hands
	 * the new list over through setActivities.
	 */
	private List<ActivityDataInfo> activityList=new ArrayList<ActivityDataInfo>();
	private EventListAdapter adapter;
	private View rootView;
	PullToRefreshListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The pager is given only as the layout parent for params and the view is not attached
		// (false). Inflating here, once per instance, is what lets onCreateView hand back the same
		// view each time.
		rootView=getActivity().getLayoutInflater().inflate(R.layout.activity_girl_find_event_fragment, (ViewGroup)getActivity().findViewById(R.id.id_page_vp),false);
	}
	
	public static GirlEventFragment newInstance() {
		
		return new GirlEventFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any setup exception is printed and swallowed, so rootView is still returned even if
		// wiring stopped partway.
		try {
				
			// The reused root view may still sit in the container from an earlier onCreateView, so
			// it is taken out of that container before it is returned again.
			detachRootView();
			// Prefs are read before the request, which sends userId and sessionId, and the handler
			// is installed before the request so the reply has somewhere to go.
			readUserPrefs();
			initListView();
			loadEventData();
			requestEventList();
			
		} catch (Exception e) 
		{
			
			e.printStackTrace();
		}
		
		return rootView;
	}
	private void detachRootView() 
	{
		// detach view 
		ViewGroup parent=(ViewGroup) rootView.getParent();
		if(parent!=null)
		{
			parent.removeView(rootView);
		}
	}
	public void loadEventData()
	{
		setHandler(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try
				{
					switch (msg.what) 
					{

					case requestCode:
						handleEventResponse(msg);
						break;
					default:
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	private void handleEventResponse(Message msg) throws Exception 
	{
		// The indicator is stopped before parsing, so a reply that fails to parse does not leave
		// the spinner running.
		listView.onRefreshComplete();
		JSONObject json = (JSONObject) msg.obj;
		if (isRefreshing) {
			activityList.clear();
		}
		// activityList real data
	    activityList = ActivityDataInfo.parseList(json, getActivity());
	    
	    // The footer image URL is taken from the same response JSON as the list.
	    loadHeaderImage(ActivityDataInfo.parseImageUrl(json, getActivity()));
		// refresh the activity list
	    adapter.setActivities(activityList);
	}
	
	
	public void initListView()
	{
		adapter = new EventListAdapter(activityList,
				R.layout.activity_girl_find_event_fragment_item, getActivity());
		this.listView = (PullToRefreshListView) rootView.findViewById(R.id.gril_event_listview);
		
		// Only pull-down refresh is used; the listener's onLoadMore just ends the indicator.
		listView.setLoadMoreEnabled(false);
		
		// footerView is kept in a field, and listView comes from the reused rootView. The
		// footer-count check keeps repeated onCreateView calls from adding the footer twice.
		if (footerView == null) {
			footerView = View.inflate(getActivity(), R.layout.history_activity, null);
		}
		if (listView.getFooterViewsCount() == 0) {
			// 将底部添加一个历史活动图片,Footer一定要在setAdapter前添加，否则会引起崩掉
			listView.addFooterView(footerView);
		}
		
		
		
		// set refresh listener
		listView.setOnRefreshListener(refreshListener, true);
		listView.setListAdapter(adapter);

		headerImage = (ImageView) footerView
				.findViewById(R.id.history_activity_img);
		
		// Height keeps a 600:290 aspect; for a width of 1080 the height is 1080 × 290 / 600 = 522.
		double width=DeviceUtils.d(getActivity());
		double height=(290/600.0)*width;
		// The cast requires the image's parent in history_activity to be a RelativeLayout;
		// otherwise it throws ClassCastException.
		RelativeLayout.LayoutParams rel=(RelativeLayout.LayoutParams) headerImage.getLayoutParams();
			//设置竖板的宽和高
		rel.width=(int)width;
		rel.height=(int)height;
		
		headerImage.setLayoutParams(rel);
		
		
		
		headerImage.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						HistoryEventActivity.class);
				startActivity(intent);
			}
		});

	}
	public void loadHeaderImage(String url)
	{
		ImageLoader.getInstance().displayImage(url, headerImage, BitmapHelper.fadeAvatarAOptions);
	}
	

	/**
	 * If reading fails, userId and sessionId keep their empty-string defaults.
	 */
	public void readUserPrefs()
	{
		try {
			this.userId=SharedPrefUtil.getUid(getActivity());
			this.sessionId=SharedPrefUtil.getToken(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Exceptions from getNewActivity are printed here, yet the throws clause still makes the
	 * listener and onCreateView catch Exception.
	 */
	public void requestEventList() throws Exception
	{
		try 
		{
			BusinessHelper.getNewActivity(this.userId, this.sessionId, this, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built during field initialization, before onCreate, and holds a reference back to this
	 * fragment.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new  GirlEventRefreshListener(this);
	
	/**
	 * Set to true by GirlEventRefreshListener and read by handleEventResponse; nothing in this
	 * class resets it.
	 */
	boolean isRefreshing=false;
}
