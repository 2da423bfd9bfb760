/*
 * Lists the bids made to name one video and opens the bidder's homepage when a row is tapped.
 * onCreate shows a loading dialog and starts RequestListTask with the "vid" extra. The task
 * fetches the list with the stored uid and token off the main thread. Back on the main thread it
 * dismisses the dialog and, for ret 0, replaces the bids list and notifies BidAdapter, which
 * renders straight from that list.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.bean.NamingVideoBean;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个视频收到的冠名出价列表。extras："vid"。点击出价人打开他的主页。
 */
public class NameAskListActivity extends BaseActivity {

	/**
	 * Shared by the adapter and the click listener, so a tapped position indexes the same list
	 * that drew the row. Only onPostExecute changes it.
	 */
	private List<NamingVideoBean> bids = new ArrayList<NamingVideoBean>();
	private BidAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_ask_list);
		setActionBarCommon("冠名出价", new ActionBarClickCommon() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_name_ask);
		adapter = new BidAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NameAskListActivity.this, OtherPeopleHomeActivity.class);
				intent.putExtra("target_uid", bids.get(position).getUid());
				startActivity(intent);
			}
		});
		showDialogLoading();
		new RequestListTask().execute(getIntent().getStringExtra("vid"));
	}

	@Override
	public void onClick(View v) {
	}

	class RequestListTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().fetchNamingRequestList(params[0],
					SharedPrefUtil.getUid(NameAskListActivity.this),
					SharedPrefUtil.getToken(NameAskListActivity.this));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			dismissDialog();
			// A null result is reported as no signal, and the previous list is kept.
			if (result == null) {
				Toast.makeText(NameAskListActivity.this, R.string.NoSignalException,
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (result.getInt("ret") == 0) {
					// Cleared before adding so a repeated load replaces the rows rather than
					// appending to them.
					bids.clear();
					bids.addAll(new NamingVideoBean().parseList(result));
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(NameAskListActivity.this, result.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class BidAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bids.size();
		}

		@Override
		public Object getItem(int position) {
			return bids.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since the click handler uses position alone.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every field is set again below so no value from
			// another bid remains.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.name_ask_item, parent, false);
			}
			NamingVideoBean bid = bids.get(position);
			ImageLoader.getInstance().displayImage(bid.getAvatar(),
					(ImageView) convertView.findViewById(R.id.iv_avatar), BitmapHelper.roundAvatarOptions);
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(bid.getNickname());
			((TextView) convertView.findViewById(R.id.tv_price)).setText(bid.getBidPrice() + " 金币");
			((TextView) convertView.findViewById(R.id.tv_time)).setText(StringUtil
					.getDataFormatStr(bid.getBidTime(), "MM月dd日  HH:mm"));
			((TextView) convertView.findViewById(R.id.tv_count)).setText("冠名 "
					+ bid.getPassCount() + "/" + bid.getTotalCount());
			return convertView;
		}
	}
}
