/*
 * Shows an income ranking list under a header that holds the current user's own rank, filled from
 * BusinessHelper.getIncomeRank. requestData sends a page request with a flag. The handler from
 * loadInitialData passes 227 to showData, which fills the header from data.my_rank and replaces
 * the list, and 228 to appendData, which adds the parsed page. Unlike the diamond fragments, a
 * reply counts as successful only when ret is 0, the server's msg text is shown otherwise, and
 * load-more stops once the list holds 50 entries. initViews sets up the avatar loader before the
 * first request is sent.
 */
package com.belremex.android.fragment_girls;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.belremex.android.R;
import com.belremex.android.adapter.RankListAdapter;
import com.belremex.android.bean.RankList;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.JsonParse;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;
import com.belremex.android.view.RoundImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * 收入排行
 *
 */
public class IconmeRankFragment extends BaseFragment {

	PullToRefreshListView listView;
	
	 /**
	  * Number of the last page requested; reset to 1 on refresh and raised by one on each accepted
	  * load-more.
	  */
	 int page = 1;
	 
	 /**
	  * Size the list must reach before another page is asked for. It starts at 20 or the first
	  * page's size, and each load-more adds 10.
	  */
	 int itemCount;
	 
	 ArrayList<RankList> rankList;
	    
	 /**
	  * Row to scroll to after a page is appended, six before the previous end.
	  */
	 int selectionPosition;
	 
	 /**
	  * Header views for the signed-in user's own ranking; the header layout is made visible only
	  * after my_rank is read.
	  */
	 private LinearLayout myRankLayout;
	 private TextView myRankName;
	 private RoundImageView myAvatar;
	 private TextView myUserName;
	 private TextView myFriendsCount;
	 private ImageView myRankBadge;
	 
	 private String userId;
	 private String token;
	
	private TextView myRank;
	private TextView myLastRank;
	private RankListAdapter adapter;
	/**
	 * Shared image loader for the header avatar, configured in initViews with a default image for
	 * loading and failure.
	 */
	private BitmapUtils imageLoader;
	
	/**
	 * Pulling down reloads page 1 with flag 227 for showData; loading more asks for the next page
	 * with flag 228 for appendData.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

	        @Override
	        public void onRefresh() {
	            page = 1;
	            requestData(1, "", 227);
	            listView.onRefreshComplete();
	        }

	        @Override
	        public void onLoadMore() {
	            // Needs a full last page and fewer than 50 entries. Example: 20 items give
	            // itemCount 20; 20 > 19 and 20 < 50, so selectionPosition becomes 14, itemCount 30
	            // and page 2. If page 2 adds 20, 40 passes both tests, page 3 is requested and
	            // itemCount becomes 40. At 60 entries the < 50 test fails.
	            if (rankList.size() > itemCount - 1 && rankList.size() < 50) {
	                // 设定加载更多后返回的位置是：刷新前看到的最后一条的位置
	                selectionPosition = rankList.size() - 6;
	                itemCount = itemCount + 10;
	                page = page + 1;
	                requestData(page, "", 228);
	                Toast.makeText(getActivity(), "加载了更多信息", Toast.LENGTH_SHORT).show();

	            } else {
	                Toast.makeText(getActivity(), "已经没有更多信息了", Toast.LENGTH_SHORT).show();
	            }

	        }
	    };

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_income,
				container, false);
		initViews(rootView);
        // The first request uses page size "20" and flag 227, so its reply fills the header and
        // the list.
        requestData(page, "20", 227);
        loadInitialData();
		return rootView;
	}
	
	private void loadInitialData() {
        // Routes replies by message code; codes other than 227 and 228 do nothing.
        setHandler(new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 227:
                        showData((JSONObject) msg.obj);
                        break;
                    case 228:
                        appendData((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }
	
	protected void showData(JSONObject data) {
		hideLoading();
		 JSONObject jobj;
        try {
        	// A ret of 0 means success; any other value shows the server's msg text and leaves the
        	// views as they were.
        	if (data.getInt("ret") == 0) {
        		// If my_rank or any key read below is missing, a JSONException skips the rest,
        		// including filling the list.
        		jobj = data.getJSONObject("data").getJSONObject("my_rank");
        		if (jobj!=null) {
					// The avatar and nickname come from shared preferences, not from the reply;
					// only level, count, rank and last_rank are read from my_rank.
					imageLoader.display(myAvatar, SharedPrefUtil
							.getAvatar(getActivity()));
				
                myUserName.setText(SharedPrefUtil
                		.getNickname(getActivity()));
                // The same level value picks both the level name text and the badge icon.
                myRankName.setText(LevelUtil.getLevelName(jobj.getInt("level"),true,getActivity()));
                myRankBadge.setImageResource(ImageUtil.getLevelIcon(String.valueOf(jobj.getInt("level")),
                        getActivity(),true));
                myFriendsCount.setText(
                        new StringBuilder(String.valueOf(jobj.getInt("count")))
                                .toString());
                myRank.setText(""+jobj.getInt("rank"));
                myLastRank.setText(""+jobj.getInt("last_rank"));
                // The header stays hidden until a successful reply has filled all of its fields.
                myRankLayout.setVisibility(android.view.View.VISIBLE);
        		}
                
                // Clearing first makes a refresh replace all earlier pages.
                rankList.clear();
                rankList.addAll(JsonParse.parseRankList(data));
                // Keeps itemCount at 20 or more, so a first page shorter than 20 stops load-more
                // at once.
                if (rankList.size() <= 20) {
                    itemCount = 20;

                } else {
                    itemCount = rankList.size();
                }
                adapter.notifyDataSetChanged();
            } else {
                // Shows the reply's msg field as the failure text.
                Toast.makeText(getActivity(), data.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

	protected void appendData(JSONObject data) {
		hideLoading();
        try {
        	if (data.getInt("ret") == 0) {
              // On success the new page is added after the existing rows; the header is not
              // touched here.
              rankList.addAll(JsonParse.parseRankList(data));
                adapter.notifyDataSetChanged();
                // Scrolls back to six rows before the old end, as stored in onLoadMore.
                listView.setSelection(selectionPosition);
        	} else {
                Toast.makeText(getActivity(), data.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
	
	private void initViews(final View rootView) {
		// The loader is configured before any view uses it, so avatar requests fall back to the
		// default image while loading or on failure.
		imageLoader = BitmapHelper.getBitmapUtils(getActivity());
		imageLoader.configDefaultLoadingImage(
				R.drawable.img_default_avator);

		imageLoader.configDefaultLoadFailedImage(
				R.drawable.img_default_avator);

		// RGB_565 stores each pixel in 2 bytes instead of 4 and keeps no alpha channel.
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		rankList = new ArrayList<RankList>();
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_income);
		myAvatar = (RoundImageView) rootView.findViewById(R.id.my_user_avatar);
		myUserName = (TextView) rootView.findViewById(R.id.my_user_name);
		myRankName = (TextView) rootView.findViewById(R.id.my_rank_name);
		myFriendsCount = (TextView) rootView.findViewById(R.id.my_friends_counts);
				
		myRank = (TextView) rootView.findViewById(R.id.myranks);
		myRankLayout = (LinearLayout) rootView.findViewById(R.id.myrank);
		myLastRank = (TextView) rootView.findViewById(R.id.my_last_rank);
		myRankBadge = (ImageView) rootView.findViewById(R.id.my_gril_rank);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnRefreshListener(refreshListener);
		// The adapter holds the same rankList that showData and appendData change, so
		// notifyDataSetChanged is enough to refresh it.
		adapter = new RankListAdapter(getActivity(),rankList,5,true);
		listView.setListAdapter(adapter);
	}
	
	
	public void requestData(int page,String page_size,int flag) {
    	showLoading();
         userId = SharedPrefUtil.getUserId(getActivity());
         token = SharedPrefUtil.getToken(getActivity());
         // The user id and token are read again for each request, and the page number is sent as a
         // string.
         BusinessHelper.getIncomeRank(page+"", page_size, userId, token, this, flag);
    }

}
