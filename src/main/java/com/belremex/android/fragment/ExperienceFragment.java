/*
 * Shows an experience ranking list with a header for the signed-in user's own rank, fetched page
 * by page through BusinessHelper. onCreateView binds the views, asks for page 1 with request code
 * 225, and installs a handler. That handler sends code 225 to handleRankResponse, which replaces
 * the list, and code 226 to handleMoreRankResponse, which appends to it. Pull-to-refresh starts
 * over at page 1. Load-more raises pageIndex and displayLimit and asks with code 226. The adapter,
 * rankList, displayLimit and scrollPosition are state that all these paths share.
 */
package com.belremex.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.belremex.android.R;
import com.belremex.android.adapter.RankListAdapter;
import com.belremex.android.bean.RankList;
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

public class ExperienceFragment extends BaseFragment {
	PullToRefreshListView experienceListView;
	private BitmapUtils bitmapUtils;
	/**
	 * The adapter holds this same list instance, so responses clear and refill it in place rather
	 * than assigning a new list.
	 */
	ArrayList<RankList> rankList;
	private RankListAdapter rankListAdapter;
	private RoundImageView myAvatarView;
	private TextView myNameView;
	private TextView myFriendsCountView;
	private TextView myLastRankView;
	private TextView myRankView;
	private TextView myRankNameView;
	private ImageView myGenderRankImage;
	private View myRankLayout;
	private View redLineView;
	private RelativeLayout contentLayout;
	private String userId;
	private String accessToken;
	int pageIndex = 1;

	/**
	 * Entry count that a full set of loaded pages should reach; load-more continues only while
	 * rankList has at least this many entries.
	 */
	int displayLimit;

	/**
	 * List position restored after an appended page, six rows above the previous end.
	 */
	int scrollPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_experience, container, false);
		initViews(view);
		requestRank(pageIndex, "20", 225);
		fetchRankData();
		return view;
	}

	private void fetchRankData() {
		setHandler(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 225:
					handleRankResponse((JSONObject) msg.obj);
					break;
				case 226:
					handleMoreRankResponse((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
	}

	protected void handleRankResponse(JSONObject Rank) {
		dismissProgress();
		try {
			// On ret 0 the header is filled only when data carries my_rank, and the list is
			// replaced; any other ret hides the whole content area and shows the server message. A
			// JSONException stops processing after the progress dialog is already dismissed.
			if (Rank.getInt("ret") == 0) {
				if (Rank.getJSONObject("data").has("my_rank")) {
					JSONObject myRank = Rank.getJSONObject("data").getJSONObject("my_rank");
					bitmapUtils.display(myAvatarView, SharedPrefUtil.getAvatar(getActivity()));
					myNameView.setText(SharedPrefUtil.getNickname(getActivity()));
					myRankNameView.setText(LevelUtil.getLevelName(myRank.getInt("level"), false, this.getActivity()));
					myGenderRankImage.setImageResource(ImageUtil.getLevelImage(String.valueOf(myRank.getInt("level")), this.getActivity(), false));
					myFriendsCountView.setText(new StringBuilder(String.valueOf(myRank.getInt("count"))).toString());
					myRankView.setText(myRank.getInt("rank") + "");
					myLastRankView.setText(myRank.getInt("last_rank") + "");
					myRankLayout.setVisibility(View.VISIBLE);
				}
				rankList.clear();
				rankList.addAll(JsonParse.parseRankList(Rank));
				// The limit is at least 20 and grows to the loaded size, e.g. 15 entries give 20
				// and 30 entries give 30.
				if (rankList.size() <= 20) {
					displayLimit = 20;
				} else {
					displayLimit = rankList.size();
				}
				rankListAdapter.notifyDataSetChanged();
			} else {
				contentLayout.setVisibility(View.GONE);
				Toast.makeText(getActivity(), Rank.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void handleMoreRankResponse(JSONObject Rank) {
		dismissProgress();
		try {
			if (Rank.getInt("ret") == 0) {
				rankList.addAll(JsonParse.parseRankList(Rank));
				rankListAdapter.notifyDataSetChanged();
				// Keeps the view near the former end of the list instead of jumping after the
				// append.
				experienceListView.setSelection(scrollPosition);
			} else {
				Toast.makeText(getActivity(), Rank.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews(View view) {
		bitmapUtils = BitmapHelper.getBitmapUtils(getActivity());
		// Avatars show the default image while loading and on failure, and are decoded as RGB_565,
		// which stores two bytes per pixel with no alpha.
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_default_avator);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		rankList = new ArrayList<RankList>();
		experienceListView = (PullToRefreshListView) view.findViewById(R.id.lv_experience);
		myAvatarView = (RoundImageView) view.findViewById(R.id.my_user_avatar);
		myNameView = (TextView) view.findViewById(R.id.my_user_name);
		contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
		myRankNameView = (TextView) view.findViewById(R.id.my_rank_name);
		myFriendsCountView = (TextView) view.findViewById(R.id.my_friends_counts);
		myRankView = (TextView) view.findViewById(R.id.myranks);
		myLastRankView = (TextView) view.findViewById(R.id.my_last_rank);
		myGenderRankImage = (ImageView) view.findViewById(R.id.my_gril_rank);
		myRankLayout = view.findViewById(R.id.myrank);
		redLineView = view.findViewById(R.id.redline);
		// this user type has no own rank entry, so the header is hidden
		if (SharedPrefUtil.getUserType(getActivity()) == 1) {
			myRankLayout.setVisibility(View.GONE);
			redLineView.setVisibility(View.GONE);
		}
		experienceListView.setVerticalScrollBarEnabled(false);
		experienceListView.setOnRefreshListener(refreshListener);
		rankListAdapter = new RankListAdapter(getActivity(), rankList, 4, false);
		experienceListView.attachAdapter(rankListAdapter);
	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			requestRank(1, "", 225);
			// The pull indicator is closed right after the request is issued, not when the
			// response arrives.
			experienceListView.onRefreshComplete();
		}

		@Override
		public void onLoadMore() {
			// more pages are loaded only while the last page was full and fewer than 50 entries are shown
			if (rankList.size() > displayLimit - 1 && rankList.size() < 50) {
				// Example: after a first load of 20, size 20 > 19, so page 2 is asked for,
				// scrollPosition becomes 14 and displayLimit 30; if that page brings 5 entries,
				// size 25 is below 30 and the next load-more stops.
				scrollPosition = rankList.size() - 6;
				displayLimit += 10;
				pageIndex += 1;
				requestRank(pageIndex, "", 226);
				Toast.makeText(getActivity(), "加载了更多信息", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "已经没有更多信息了", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reads uid and token from shared preferences on each call; perpage is "20" for the first load
	 * and empty on refresh and load-more, and the request code matches the handler cases 225 and
	 * 226.
	 */
	public void requestRank(int page, String perpage, int request) {
		showProgressDialog();
		userId = SharedPrefUtil.getUid(getActivity());
		accessToken = SharedPrefUtil.getToken(getActivity());
		BusinessHelper.getExperienceRank(String.valueOf(page), perpage, userId, accessToken, this, request);
	}
}
