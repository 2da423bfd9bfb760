/*
 * Loads a paged ranking from rank/rank, stores each page in a local table and lists it through a
 * cursor adapter fed by a loader. onDataLoaded decides whether a response starts the list,
 * continues it, repeats the last page or is empty, and keeps pageIndex, isLastPage and isDataEmpty
 * in step. Work on views goes through the handler: 291 draws the stored user's rank row, 292 adds
 * the empty-list footer, 293 removes it. setDateType swaps the datetype parameter and reloads.
 */
package com.belremex.android.volley.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.activity.MyVideoListActivity;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.dao.RankDataHelper;
import com.belremex.android.volley.item.RankItems;
import com.belremex.android.volley.model.MyRank;
import com.belremex.android.volley.model.RankList;
import com.belremex.android.volley.ui.adapter.RankListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 名气
 * 
 */
public class MoodsFragment extends BasePageListFragment<RankList.GetData> implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Holds the RankItems.Popular rows; set in onCreateView ahead of initLoader, whose
	 * onCreateLoader call reads it.
	 */
	private RankDataHelper rankDataHelper;
	@ViewInject(R.id.text_title)
	private TextView titleView;
	@ViewInject(R.id.vb_item_ranklist)
	private ViewStub rankViewStub;
	View contentView;
	/**
	 * Default datetype, sent until setDateType changes it.
	 */
	private String dateType = "0";
	 /**
     * footView 是否显示成功
     */
    
    
    private boolean footerAdded = false;
    /**
     * Null until the first empty response; removal is requested only once it exists.
     */
    View footerView=null;
    @Override
    protected BaseAdapter getAdapter() {
        return getCursorAdapter();
    }

   
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        onCursorLoaded(loader, (Cursor) cursor);
    }

    public static MoodsFragment newInstance() {
        return new MoodsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.inject(this, view);
        // The stub is inflated once into contentView, where the rank row holder binds.
        contentView = rankViewStub.inflate();
        titleView.setText(getString(R.string.ranklist_title_rq));
        this.rankDataHelper = new RankDataHelper(CommonApplication.getInstance(), RankItems.Popular);
        // Loader id 0 with no arguments; rankDataHelper is already set.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    public void setDateType(String date_type){
    	this.dateType = date_type;
    	// Non-numeric input throws NumberFormatException after dateType is stored, skipping
    	// refreshData; numbers other than 0, 1 and 2 leave the title as is and still reload.
    	switch (Integer.valueOf(date_type)) {
		case 0:
			titleView.setText(getString(R.string.ranklist_title_rq));
			break;
		case 1:
			titleView.setText(getString(R.string.ranklist_title_rq_z));
			break;
		case 2:
			titleView.setText(getString(R.string.ranklist_title_rq_all));
			break;
		default:
			break;
		}
    	refreshData();
    	
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Must extend CursorAdapter, since getCursorAdapter casts it.
        return new RankListAdapter(getActivity(), listView,1,false);

    }

    @Override
	protected void onDataLoaded(RankList.GetData getData) {
    	// A refresh is handled like page 1: the table is emptied so the new ranking replaces the
    	// old.
    	boolean firstPage = pageIndex == 1 || isRefresh;
    	if(firstPage){
			rankDataHelper.deleteAll();
			
		}
		// Reset here so the following request is treated as a later page.
		isRefresh = false;
		lastFirstNickname = firstNickname;
		ArrayList<RankList>  data=getData.getData().getRanklist();
         if(data !=  null){
        	 updateFooter(data.size());
        	 // A nonzero getIsGirl flag posts the user's rank data; the handler ignores a null
        	 // MyRank.
        	 if(SharedPrefUtil.getIsGirl(getActivity())!=0){
	    		  Message msg=new Message();
	    		  msg.obj=getData.getData().getMyrank();
	    		  msg.what=291;
	    		  handler.sendMessage(msg);
	    	
	    	  }
		if(data.size() != 0){
			firstNickname = data.get(0).getNickname();
			// Catches a server returning the same page again: if page 2 starts with page 1's first
			// nickname, paging stops and nothing is inserted. Never checked on a first page.
			if(!firstPage && lastFirstNickname.equals(firstNickname)){
				isLastPage = true;
			}else{
				// Paging advances and rows are stored only for a new page.
				pageIndex = getData.getData().getNext_page_index();
				rankDataHelper.insertAll(data);
			}
		}else{
			// No rows: the table is cleared and observers notified so the loaded cursor becomes
			// empty.
			isDataEmpty = true;
			rankDataHelper.deleteAll();
			rankDataHelper.notifyDataChanged();
		}
		
	}
	}
  /**
    * 有无数据footer加载
    * 
    */
   public void updateFooter(int size) {
       // 判断是否请求到数据
       if (size == 0 && !footerAdded) {
       	// Set so repeated empty pages post 292 once; it clears only when a non-empty page arrives
       	// after the footer exists.
       	footerAdded = true;
       	Message msg=new Message();
		msg.what=292;
		handler.sendMessage(msg);
       } else if (footerView != null &&size > 0) {
       	footerAdded = false;
       	Message msg=new Message();
		msg.what=293;
		handler.sendMessage(msg);
       }
   }
	@Override
	protected String getRequestPath() {
		return "rank/rank";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", SharedPrefUtil.getToken(getActivity()));
		data.put("page_size", "20");
		data.put("uid", SharedPrefUtil.getUid(getActivity()));
		// page_index is omitted for page 1 and refreshes; pageIndex 2 without refresh sends "2".
		if(pageIndex > 1 && !isRefresh){
			data.put("page_index", String.valueOf(pageIndex));
		}

		// Fixed at "0" here, while datetype follows setDateType.
		data.put("ranktype", "0");
		data.put("datetype", dateType);
		return data;
	}

	@Override
	protected Class getDataClass() {
		return RankList.GetData.class;
	}
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return this.rankDataHelper.getCategoryLoader();
	}

	
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {

		// changeCursor closes the previous cursor; a null cursor would fail on getCount.
		getCursorAdapter().changeCursor(cursor);
		this.dataCount = cursor.getCount();
	}

	  @Override
	    public void onLoaderReset(Loader loader) {
	        // Passing null releases and closes the adapter's cursor on reset.
	        getCursorAdapter().changeCursor(null);
	    }

	    protected CursorAdapter getCursorAdapter() {
	        // super.getAdapter avoids re-entering the getAdapter override above.
	        return (CursorAdapter) super.getAdapter();
	    }
	    
	    class ViewHolder {
			@ViewInject(R.id.layout_content)
			RelativeLayout contentLayout;
			@ViewInject(R.id.user_avatar)
			ImageView avatarView;
			@ViewInject(R.id.user_name)
			TextView nameView;
			@ViewInject(R.id.tv_rank_num)
			TextView rankView;
			@ViewInject(R.id.tv_flower_or_gift_count)
			TextView valueView;
			@ViewInject(R.id.tv_level)
			TextView levelView;
			@ViewInject(R.id.iv_value_type)
			ImageView valueTypeIcon;
			@ViewInject(R.id.fl_head)
			FrameLayout headLayout;
			@ViewInject(R.id.iv_user_level)
			ImageView levelIcon;

			ViewHolder(View view) {
				ViewUtils.inject(this, view);
			}

			@OnClick(R.id.header_title)
			public void openMyVideos(View view) {
				startActivity(new Intent(getActivity(), MyVideoListActivity.class));
			}
		}

		/**
		 * The no-argument constructor ties message handling to the creating thread's looper.
		 */
		private final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					MyRank data=(MyRank) msg.obj;
					  if(data!=null){
		  					// Views are injected again from contentView on every 291 message.
		  					ViewHolder viewHolder = new ViewHolder(contentView);
		  					viewHolder.contentLayout.setVisibility(View.VISIBLE);
		  					viewHolder.contentLayout.setBackgroundResource(R.color.background);
		  					viewHolder.nameView.setText(SharedPrefUtil.getNickname(getActivity()));
		  					// The top three ranks show a medal with no text; other ranks print the
		  					// rank string on a plain badge. A null rank throws here.
		  					if (data.getRank().equals("1")) {
		  						viewHolder.rankView.setText("");
		  						viewHolder.rankView
		  								.setBackgroundResource(R.drawable.ranklist_first_img);
		  					} else if (data.getRank().equals("2")) {
		  						viewHolder.rankView.setText("");
		  						viewHolder.rankView
		  								.setBackgroundResource(R.drawable.ranklist_second_img);
		  					} else if (data.getRank().equals("3")) {
		  						viewHolder.rankView.setText("");
		  						viewHolder.rankView
		  								.setBackgroundResource(R.drawable.ranklist_third_img);
		  					} else {
		  						viewHolder.rankView
		  								.setBackgroundResource(R.drawable.ranklist_fourth_out_bg);
		  						viewHolder.rankView.setText(data.getRank());
		  					}
		  					viewHolder.rankView.setTextColor(getResources().getColor(
		  							R.color.main_red));
		  					viewHolder.valueView.setText(data.getValue());
		  					viewHolder.valueTypeIcon.setImageResource(R.drawable.ranklist_flower_icon);
		  					ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(getActivity()),
		  							viewHolder.avatarView,BitmapHelper.roundAvatarOptions);
		  					viewHolder.headLayout
		  							.setBackgroundResource(R.drawable.avatar_bg);
 							// The level icon is read from stored preferences, not from MyRank.
 							String user_level = SharedPrefUtil.getUserLevel(getActivity());
 							int left_icon = ImageUtil.getLevelIcon(user_level, getActivity(), true);
 							viewHolder.levelIcon.setImageResource(left_icon);
				}
			}
			else if (msg.what == 292) {
				// Inflated and labelled on first use only.
				if(footerView == null){
					footerView = View.inflate(getActivity(), R.layout.activity_content, null);
					TextView textView = (TextView)footerView.findViewById(R.id.id_data_null_desc);
					textView.setText(getActivity().getResources().getString(
							R.string.rank_list_null));
				}
				
				listView.addFooterView(footerView);
			} else if (msg.what == 293) {
				listView.removeFooterView(footerView);
			}
			}
		};
		
		
    public void releaseCursor(){
        // Guards against a missing adapter or cursor before closing.
        if(getCursorAdapter()!=null&&getCursorAdapter().getCursor()!=null){
        	getCursorAdapter().getCursor().close();
    	}
    }
}
