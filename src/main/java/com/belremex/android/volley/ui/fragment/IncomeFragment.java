/*
 * Keeps a paged ranking list in step between the server and a local table, and shows it through a
 * cursor-backed list. Each response reaches onDataLoaded, which clears the table on a first page
 * or a refresh, inserts new rows through rankDataHelper and advances pageIndex. The loader started
 * in onCreateView then hands each new cursor to the adapter through onLoadFinished. View work is
 * posted to the handler: code 291 draws the stored user's rank row, 292 adds the empty-list footer
 * and 293 removes it.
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
 * 收入
 *
 */
public class IncomeFragment extends BasePageListFragment<RankList.GetData> implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Built in onCreateView with RankItems.Income, before initLoader, because onCreateLoader reads
	 * it.
	 */
	private RankDataHelper rankDataHelper;
	@ViewInject(R.id.text_title)
	private TextView titleView;
	@ViewInject(R.id.vb_item_ranklist)
	private ViewStub rankViewStub;
	View contentView;
	/**
	 * Sent as the datetype parameter; stays "0" until setDateType replaces it.
	 */
	private String dateType = "0";
	 /**
     * footView 是否显示成功
     */
    private boolean footerAdded = false;
    /**
     * Inflated on the first 292 message, then reused for every later add and remove.
     */
    View footerView=null;
    
    
    @Override
    protected BaseAdapter getAdapter() {
        return getCursorAdapter();
    }

   
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // The loader yields a Cursor, so the raw result is cast and passed on.
        onCursorLoaded(loader, (Cursor) cursor);
    }

    public static IncomeFragment newInstance() {
        return new IncomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injection needs the view from super.onCreateView, which holds the ids for titleView and
        // rankViewStub.
        ViewUtils.inject(this, view);
        // A ViewStub inflates only once; contentView is where each ViewHolder finds the user's
        // rank row.
        contentView = rankViewStub.inflate();
        titleView.setText(getString(R.string.ranklist_title_sr));
        
        this.rankDataHelper = new RankDataHelper(CommonApplication.getInstance(), RankItems.Income);
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    public void setDateType(String date_type){
    	this.dateType = date_type;
    	// dateType is stored first, so a non-numeric string throws NumberFormatException with the
    	// new value kept and refreshData skipped. Numbers other than 0, 1 and 2 keep the title but
    	// still reload.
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
        // getCursorAdapter casts the held adapter, so this one must be a CursorAdapter.
        return new RankListAdapter(getActivity(), listView,2,true);

    }

    @Override
	protected void onDataLoaded(RankList.GetData getData) {

    	// Page 1 and a refresh both start the list, so the table is wiped before new rows land and
    	// old ranks never mix in.
    	boolean firstPage = pageIndex == 1 || isRefresh;
    	if(firstPage){
			rankDataHelper.deleteAll();
			
		}
		// Cleared at once so the next request counts as a later page and getParams sends
		// page_index.
		isRefresh = false;
		lastFirstNickname = firstNickname;
		ArrayList<RankList>  data=getData.getData().getRanklist();
		  if(data !=  null){
			  // An empty list posts 292 and a non-empty one may post 293, before any rows are
			  // handled.
			  updateFooter(data.size());
			  // The rank row is posted only when the stored getIsGirl flag is nonzero; a null
			  // getMyrank is still posted and the handler then draws nothing.
			  if(SharedPrefUtil.getIsGirl(getActivity())!=0){
	    		  Message msg=new Message();
	    		  msg.obj=getData.getData().getMyrank();
	    		  msg.what=291;
	    		  handler.sendMessage(msg);
	    	  }
		if(data.size() != 0){
			firstNickname = data.get(0).getNickname();
			// Example: page 1 starts with nickname "A"; if page 2 also starts with "A", isLastPage
			// is set and those rows are not inserted. On a first page the short-circuit skips
			// equals.
			if(!firstPage && lastFirstNickname.equals(firstNickname)){
				isLastPage = true;
			}else{
				pageIndex = getData.getData().getNext_page_index();
				rankDataHelper.insertAll(data);
			}
		}else{
			// No rows: the table is cleared and observers notified so the list empties.
			isDataEmpty = true;
			rankDataHelper.deleteAll();
			rankDataHelper.notifyDataChanged();
		}
		
		
		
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
		// Example: pageIndex 3 with isRefresh false sends page_index "3"; page 1 or a refresh
		// leaves the key out.
		if(pageIndex > 1 && !isRefresh){
			data.put("page_index", String.valueOf(pageIndex));
		}
		data.put("ranktype", "1");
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
		// changeCursor closes the old cursor; a null cursor would throw at getCount below.
		getCursorAdapter().changeCursor(cursor);
		this.dataCount = cursor.getCount();
	}

	  @Override
	    public void onLoaderReset(Loader loader) {
	        // Null detaches and closes the adapter's cursor when the loader resets.
	        getCursorAdapter().changeCursor(null);
	    }

	    protected CursorAdapter getCursorAdapter() {
	        // Calls the base getAdapter, not the override above, so the two never loop; a
	        // non-CursorAdapter throws ClassCastException.
	        return (CursorAdapter) super.getAdapter();
	    }
	    
	    
	    /**
	     * A fresh holder is injected from contentView each time a 291 message is handled.
	     */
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
		 * The no-argument Handler runs messages on the looper of the thread that built the
		 * fragment.
		 */
		private final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (msg.what == 291) {
					MyRank data=(MyRank) msg.obj;
					if (data != null) {
		  					ViewHolder viewHolder = new ViewHolder(contentView);
		  					viewHolder.contentLayout.setVisibility(View.VISIBLE);
		  					viewHolder.contentLayout.setBackgroundResource(R.color.background);
		  					viewHolder.nameView.setText(SharedPrefUtil.getNickname(getActivity()));
		  					// Ranks "1" to "3" get a medal image and no text; any other rank
		  					// string is printed over a plain badge. A null rank throws
		  					// NullPointerException here.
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
		  					viewHolder.valueTypeIcon
		  							.setImageResource(R.drawable.gift_small);
		  					ImageLoader.getInstance().displayImage(SharedPrefUtil.getAvatar(getActivity()),
		  							viewHolder.avatarView,BitmapHelper.roundAvatarOptions);
		  					viewHolder.headLayout
		  							.setBackgroundResource(R.drawable.avatar_bg);
 							// The level icon comes from the stored user level, not from MyRank.
 							String user_level = SharedPrefUtil.getUserLevel(getActivity());
 							int left_icon = ImageUtil.getLevelIcon(user_level, getActivity(), true);
 							viewHolder.levelIcon.setImageResource(left_icon);
					}
				}
				else if (msg.what == 292) {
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
		
		
		/**
		 * 有无数据footer加载
		 * 
		 */
		public void updateFooter(int size) {
		    // 判断是否请求到数据
		    if (size == 0 && !footerAdded) {
		    	// footerAdded stops repeated empty pages from posting 292 again. Example: an empty
		    	// first page posts 292; a later 20-row page posts 293 and clears the flag. A
		    	// non-empty page before any footer exists posts nothing.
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
	    
		public void releaseCursor(){
	        // Skips closing when there is no adapter or no cursor.
	        if(getCursorAdapter()!=null&&getCursorAdapter().getCursor()!=null){
	        	getCursorAdapter().getCursor().close();
	    	}
	    }
}
