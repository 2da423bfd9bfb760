/*
 * Shows the user's conversation list. It renders the cached first page at once, then requests
 * pages from the server. The fields messages, cursor, refreshing and loadingMore hold the paging
 * state shared by the request, the response handler and the pull-to-refresh listener. Server
 * replies are routed by mHandler under codes 115 (list) and 603 (delete). While the fragment is
 * resumed, a local broadcast receiver merges pushed messages into the same list, and tapping or
 * long-pressing a row opens a chat or the notification list, or offers to delete a chat.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.NotifyListActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.activity_girls.GirlMainActivity;
import com.belremex.android.adapter.MessageListAdapter;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageListFragment extends BaseFragment implements
		MessageListAdapter.MessageListDelegate {
	@ViewInject(R.id.message_list)
	private PullToRefreshListView listView;

	public MessageListAdapter adapter;
	/**
	 * Backing list shared by the adapter, the paging code and the broadcast receiver; changes to
	 * it are followed by adapter.notifyDataSetChanged() so the list view stays in step.
	 */
	public ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
	String uid;
	String token;
	String targetUid;

	int pageSize = 20;
	/**
	 * True while the next reply should replace the list instead of appending to it; it starts true
	 * so the first live reply replaces the cached page.
	 */
	boolean refreshing = true;
	/**
	 * Index of the long-pressed row, removed by onDeleteResult when the delete succeeds.
	 */
	private int selectedPosition;
	/**
	 * Paging key sent with each request: null asks for the first page, otherwise it holds the time
	 * of the last loaded message.
	 */
	private String cursor = null;
	boolean loadingMore = false;
	/**
	 * Size of the most recently parsed page; a value below pageSize is taken as the end of the
	 * list.
	 */
	int lastLoadCount;

	private String cachedJson;
	private View rootView;
	private static final String TAG = "MessageListFragment";



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_list, container, false);
		ViewUtils.inject(this, rootView);
		// mHandler is handed to the base fragment; its cases 115 and 603 match the request codes
		// passed to BusinessHelper in this class.
		setHandler(mHandler);

		// Must be set before onResume, which registers the receiver with it.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		initList();
		return rootView;
	}

	/**
	 * Goes back to the first page and marks the reply as a replacement; used by pull-to-refresh
	 * and by onResume when unread messages exist.
	 */
	public void refresh() {
		this.cursor = null;
		this.refreshing = true;
		requestMessages();
	}

	private void initList() {
		uid = SharedPrefUtil.getUid(getActivity());
		token = SharedPrefUtil.getToken(getActivity());
		adapter = new MessageListAdapter(getActivity(), 0, messages);
		adapter.setDelegate(this);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		// The cache is shown first so the list is filled before the network reply arrives.
		loadCache();
		requestMessages();
	}

	public void loadCache() {
		cachedJson = ConfigCache.getCache(TAG, getActivity());
		if (cachedJson != null) {
			JSONObject json;
			try {
				json = new JSONObject(cachedJson);
				handleListResponse(json);
				// handleListResponse has just moved cursor past the cached rows and cleared
				// refreshing; putting both back makes the next live request fetch page one and
				// replace the cached rows rather than append after them.
				this.cursor = null;
				this.refreshing = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void requestMessages() {
		// Code 115 sends the reply to mHandler's list case.
		BusinessHelper.getMessageList(cursor, String.valueOf(pageSize), uid, token, this,
				115);
	}

	public void handleListResponse(JSONObject json) {
		// Any reply, even a failed one, ends a load-more so the next scroll can try again.
		loadingMore = false;
		if (json != null) {
			if (refreshing) {
				// Only a successful refresh reply is cached and clears the old rows; a failed one
				// keeps what is shown.
				if (json.optInt("ret", -1) == 0) {
					ConfigCache.saveCache(json.toString(), TAG);
					messages.clear();
				}
				listView.onRefreshComplete();
			}
			try {
				if (json.getInt("ret") == 0) {
					JSONObject data = json.getJSONObject("data");
					// parseList is told whether this is the first page and whether the reply is a
					// refresh.
					ArrayList<MessageBean> list = new MessageBean().parseList(data,
							cursor == null, refreshing);
					lastLoadCount = list.size();
					messages.addAll(list);
					// the last loaded item is the cursor for the next page
					if (!messages.isEmpty()) {
						cursor = messages.get(messages.size() - 1).getTime();
					}
					// refreshing stays true after a failed reply, so the next successful reply
					// still replaces the list.
					if (refreshing) {
						refreshing = false;
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void onLoadMore() {
			if (!loadingMore) {
				loadingMore = true;
				if (messages.size() < 10) {
					return;
				}
				// Another page is requested only if the last one was full: with pageSize 20, a
				// page of 20 rows fetches more, while a page of 13 shows the no-more-data toast.
				if (lastLoadCount >= pageSize) {
					refreshing = false;
					requestMessages();
				} else {
					loadingMore = false;
					Toast.makeText(getActivity(), R.string.on_more_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	public void showActionDialog(String name) {
		String[] actions = { "", "" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(name).setItems(actions, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first dialog item does anything; it deletes the chat with targetUid.
				switch (which) {
				case 0:
					// targetUid and selectedPosition were set by onItemLongClick before the dialog
					// opened; code 603 routes the reply to onDeleteResult.
					BusinessHelper.deleteChat(targetUid, uid, token,
							MessageListFragment.this, 603);
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();

	}

	public void onDeleteResult(JSONObject json) {
		if (json != null) {
			try {
				if (json.getInt("ret") == 0) {
					// Removes the row by the index saved at long-press time; a non-zero ret
					// instead shows the server's msg.
					messages.remove(selectedPosition);
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "\u7528\u6237\u5220\u9664\u6210\u529f\uff01", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(MessageBean messageBean) {
		// The badge belongs to whichever main activity is on top, found by matching its class
		// name; the stored unread count is zeroed as well.
		String activityName = AndroidUtil.getTopActivityName(this.getActivity());
			ImageView img = null;
			if (activityName.contains("CommonMainActivity")) {
				img = CommonMainActivity.messageBadge;
			} else if (activityName.contains("GirlMainActivity")) {
				img = GirlMainActivity.messageBadge;
			}
			if (img != null) {
				img.setVisibility(View.GONE);
			}
	
			SharedPrefUtil.setUnreadCount(getActivity(), "0");

		int type = messageBean.getType();
		// Type 0 rows open the notification list; any other type opens a chat, started from the
		// host activity with request code 102 and the row's type and uid as extras.
		if (type == 0) {
			Intent intent = new Intent(getActivity(), NotifyListActivity.class);
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(getActivity(), CommonChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("target_uid", messageBean.getUid());
			intent.putExtras(bundle);
			getActivity().startActivityForResult(intent, 102);
		}

	}

	@Override
	public void onItemLongClick(MessageBean messageBean, int pos) {
		// Only chat rows of type 2 or 3 offer the delete dialog.
		if (messageBean.getType() == 2
				|| messageBean.getType() == 3) {
			selectedPosition = pos;
			targetUid = messageBean.getUid();
			showActionDialog(messageBean.getNickname());
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 115:
				handleListResponse((JSONObject) msg.obj);
				break;
			case 603:
				onDeleteResult((JSONObject) msg.obj);
				break;
			default:
				break;
			}
		}

	};


	/**
	 * Merges one pushed message, given as JSON in the json_str extra, into the list. content, time
	 * and act are required: if one is missing, a JSONException is thrown, caught, and the list
	 * stays unchanged. unread_count defaults to "1".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("json_str");
			try {
				JSONObject data = new JSONObject(json);
				
				String uid = null;
				String count = "1";
				String msg = null;
				String time = null;
				String avatar = null;
				String nickname = "";
				String chatId = "";
				if (data.has("uid")) {
					uid = data.getString("uid");
				}
				if (data.has("unread_count")) {
					count = data.getString("unread_count");
				}
				msg = data.getString("content");
				time = data.getString("time");
				if (data.has("nickname")) {
					nickname = data.getString("nickname");
				}

				if (data.has("chat_id")) {
					chatId = data.getString("chat_id");
				}

				if (data.has("avatar")) {
					avatar = data.getString("avatar");
				}

				int type = data.getInt("act");
				MessageBean chat = null;
				// For act 2 or 3 the row with the same uid is updated in place and keeps its
				// position, or a new row is inserted at the top. Rows for act 0 and -1 always go
				// to the top, and other act values add nothing.
				switch (type) {
				case 0:
					chat = new MessageBean();
					chat.setType(0);
					chat.setContent(msg);
					chat.setUnreadCount(count);
					chat.setTime(time);
					messages.add(0, chat);
					break;
				case 2:
				case 3:
					boolean exists = false;
					int i;
					for (i = 0; i < messages.size(); i++) {
						chat = messages.get(i);
						if (uid.equals(chat.getUid())) {
							exists = true;
							chat.setContent(msg);
							chat.setUnreadCount(count);
							chat.setTime(time);
							break;
						}
					}
					if (exists) {
						messages.set(i, chat);
					} else {
						chat = new MessageBean();
						chat.setNickname(nickname);
						chat.setChatId(chatId);
						chat.setAvatar(avatar);
						chat.setUid(uid);
						if (type == 2) {
							chat.setType(2);
						} else if (type == 3) {
							chat.setType(3);
						}
						chat.setContent(msg);
						chat.setUnreadCount(count);
						chat.setTime(time);
						messages.add(0, chat);
					}
					break;
				case -1:
					chat = new MessageBean();
					chat.setType(-1);
					chat.setContent(msg);
					chat.setUnreadCount(count);
					chat.setTime(time);
					messages.add(0, chat);
					break;
				default:
					break;
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	private LocalBroadcastManager broadcastManager;

	@Override
	public void onResume() {
		// A stored unread count above zero means new messages came in while the fragment was away.
		// The count is reset, the badge hidden and the first page reloaded.
		String id = SharedPrefUtil.getUnreadCount(getActivity());
		if (Integer.valueOf(id) > 0) {
			SharedPrefUtil.setUnreadCount(getActivity(), "0");
			String activityName = AndroidUtil.getTopActivityName(this.getActivity());
			ImageView img = null;
			if (activityName.contains("CommonMainActivity")) {
				img = CommonMainActivity.messageBadge;
			} else if (activityName.contains("GirlMainActivity")) {
				img = GirlMainActivity.messageBadge;
			}
			if (img != null) {
				img.setVisibility(View.GONE);
			}
			refresh();
		}
		// Registered here and unregistered in onPause, so pushed messages are merged only while
		// the fragment is resumed.
		broadcastManager.registerReceiver(receiver, new IntentFilter(
				"nsp_action"));
		super.onResume();
	}

	@Override
	public void onPause() {
		broadcastManager.unregisterReceiver(receiver);
		super.onPause();
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 102:
			// Result code 100 from the chat screen reloads the list from the first page.
			if (resultCode == 100) {
				cursor = null;
				refreshing = true;
				requestMessages();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
