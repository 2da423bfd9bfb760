/*
 * Runs one conversation screen: it reads from the extras whom and what kind of conversation to
 * show, loads up to 50 messages through BusinessHelper, and turns each JSON item into a ChatBean
 * that ChatAdapter draws. The list and send replies arrive on the handler keyed by REQUEST_LIST
 * and REQUEST_SEND, while delete, blacklist and report run as AsyncTasks that call BusinessHelper
 * directly. The type field decides which list call and which send call are used, and whether the
 * input box and the operation grid appear. The static instance is set at the end of onCreate and
 * cleared in onDestroy, and getInstance and getUid read it.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.ChatAdapter;
import com.belremex.android.adapter.ChatBotOperateAdapter;
import com.belremex.android.bean.ChatBean;
import com.belremex.android.bean.ChatOpreateBean;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.bean.cardShoot.CardNew;
import com.belremex.android.bean.cardShoot.VideoNew;
import com.belremex.android.cc.VideoDetailsActivity;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.DateUtil;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一对一聊天。extras：
 * "type"（int：-1 小秘书，0 系统消息（只读，可带 "notify_type" 只看这一类），其它为和用户聊天）；
 * "target_uid"（或 "target_id"）、"target_nickname"（或 "nickname"）、"avatar"；
 * "is_gold"（"1" 发送金币消息）；"messageBean"（会话列表的一行，提供对方 uid、昵称、头像）。
 * 发过消息后以 resultCode 100 返回，表示会话有变化。
 * 和用户聊天时“＋”打开操作格：购买聊天时间（ChatDialog）、加入黑名单。
 * 推送接收器通过 getInstance()/getUid() 找到正在进行的会话，往 chatList 里追加消息并刷新 adapter。
 */
@SuppressLint("HandlerLeak")
public class CommonChatActivity extends BaseActivity implements ChatAdapter.ChatListDelegate,
		ChatBotOperateAdapter.ImageDelegate {

	/**
	 * Set after a message is sent or deleted, so the opening screen knows to refresh its
	 * conversation list.
	 */
	public static final int RESULT_CHANGED = 100;
	/** 系统消息的发送者（ChatAdapter 对它显示小秘书头像） */
	private static final String SYSTEM_UID = "-100";
	/** 小秘书在会话里的 uid */
	private static final String ASSISTANT_UID = "0";

	/**
	 * Request codes that handleMessage matches against msg.what.
	 */
	private static final int REQUEST_LIST = 1;
	private static final int REQUEST_SEND = 2;
	/** ChatDialog 的请求码，买到时间后以 100 返回并带回 "expires_in" */
	private static final int REQUEST_BUY_TIME = 3;
	/**
	 * Operation types stored in each ChatOpreateBean; onItemClick switches on these rather than on
	 * the grid position.
	 */
	private static final int OP_BUY_TIME = 1;
	private static final int OP_BLACK_LIST = 2;

	/**
	 * The chat screen opened most recently and not yet destroyed, or null.
	 */
	private static CommonChatActivity instance;

	/**
	 * Rows in display order, oldest first; an index here is also the adapter row, and DeleteTask
	 * relies on that.
	 */
	public List<ChatBean> chatList = new ArrayList<ChatBean>();
	public BaseAdapter adapter;

	private int type;
	private String targetUid;
	private String nickname;
	private String avatar;
	private boolean isGold;
	/**
	 * -1 means no filter; the filter only applies to system notices (type 0).
	 */
	private int notifyType = -1;
	private String uid;
	private String token;

	private ListView listView;
	private EditText contentInput;
	private GridView operateGrid;
	private ArrayList<ChatOpreateBean> operations = new ArrayList<ChatOpreateBean>();

	public static CommonChatActivity getInstance() {
		return instance;
	}

	/** 正在聊天的对方 uid（系统消息和小秘书为 "0"） */
	public static String getUid() {
		// Null when no chat screen is open.
		return instance == null ? null : instance.targetUid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_chat);
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		readExtras();

		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(nickname);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		contentInput = (EditText) findViewById(R.id.et_content);
		listView = (ListView) findViewById(R.id.chat_list);
		// System notices are read only.
		if (type == 0) {
			findViewById(R.id.input_layout).setVisibility(View.GONE);
		}
		operateGrid = (GridView) findViewById(R.id.gv_operate);
		// Notices and the assistant get no "+" grid; for user chats the order of addOperation
		// fixes the grid positions: buy time at 0, blacklist at 1.
		if (type == 0 || type == -1) {
			findViewById(R.id.btn_add).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_add).setOnClickListener(this);
			addOperation(OP_BUY_TIME, R.string.chat_op_buy_time, R.drawable.add_gift);
			addOperation(OP_BLACK_LIST, R.string.chat_op_black_list, R.drawable.add_attention);
			operateGrid.setAdapter(new ChatBotOperateAdapter(operations, this, this));
		}

		// Only a user chat shows the other side's avatar; notices and the assistant show text.
		adapter = new ChatAdapter(chatList, this, type == 0 || type == -1, targetUid, avatar,
				SharedPrefUtil.getAvatar(this), this);
		listView.setAdapter(adapter);

		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_LIST:
					onListLoaded((JSONObject) msg.obj);
					break;
				case REQUEST_SEND:
					onSendResult((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
		// Published only after the adapter and handler exist, so a caller of getInstance finds
		// chatList and adapter ready to use.
		instance = this;
		loadMessages();
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		// A missing bundle is treated as empty, so every default below applies.
		if (extras == null) {
			extras = new Bundle();
		}
		// Without a "type" extra the screen behaves as a chat with a user.
		type = extras.getInt("type", 2);
		targetUid = extras.getString("target_uid");
		// The uid is taken from "target_uid", then "target_id", then the messageBean; for types -1
		// and 0 it is overwritten with a fixed uid further down.
		if (targetUid == null) {
			targetUid = extras.getString("target_id");
		}
		nickname = extras.getString("target_nickname");
		if (nickname == null) {
			nickname = extras.getString("nickname");
		}
		avatar = extras.getString("avatar");
		isGold = "1".equals(extras.getString("is_gold"));
		if (extras.containsKey("notify_type")) {
			notifyType = extras.getInt("notify_type");
		}
		MessageBean messageBean = (MessageBean) extras.getSerializable("messageBean");
		if (messageBean != null) {
			if (targetUid == null) {
				targetUid = messageBean.getTargetUid();
			}
			if (nickname == null) {
				nickname = messageBean.getNickname();
			}
			if (avatar == null) {
				avatar = messageBean.getAvatar();
			}
		}
		// For the assistant and for notices the uid is always replaced, but a nickname from the
		// extras is kept.
		if (type == -1) {
			targetUid = ASSISTANT_UID;
			if (nickname == null) {
				nickname = "小秘书";
			}
		} else if (type == 0) {
			targetUid = "0";
			if (nickname == null) {
				nickname = "系统消息";
			}
		}
		// Keeps the title and the rows' nickname from being null.
		if (nickname == null) {
			nickname = "";
		}
	}

	private void addOperation(int opType, int textRes, int iconRes) {
		ChatOpreateBean bean = new ChatOpreateBean(opType, getString(textRes));
		bean.setIconRes(iconRes);
		operations.add(bean);
	}

	@Override
	public void onItemClick(int position) {
		operateGrid.setVisibility(View.GONE);
		// The grid position is translated to the operation it holds before switching.
		switch (operations.get(position).getOpType()) {
		case OP_BUY_TIME:
			Intent intent = new Intent(this, ChatDialog.class);
			intent.putExtra("monthly_cost", chatPrice());
			intent.putExtra("target_avatar", avatar);
			intent.putExtra("nickname", nickname);
			intent.putExtra("target_uid", targetUid);
			startActivityForResult(intent, REQUEST_BUY_TIME);
			break;
		case OP_BLACK_LIST:
			new AddToBlackListTask().execute();
			break;
		default:
			break;
		}
	}

	/** 每月聊天的价格：启动时保存的消费设置里的 chat_price */
	private String chatPrice() {
		// For example, a stored setting {"chat_price":30} gives "30"; a setting without
		// chat_price, or text that is not JSON, gives "0".
		try {
			return String.valueOf(new JSONObject(SharedPrefUtil.getConsumeSetting(this))
					.getInt("chat_price"));
		} catch (JSONException e) {
			return "0";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result from ChatDialog, a cancel included, shows nothing.
		if (requestCode == REQUEST_BUY_TIME && resultCode == 100 && data != null) {
			Toast.makeText(this, "聊天有效期至 " + DateUtil.formatDate(data.getStringExtra("expires_in")),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void loadMessages() {
		showDialogLoading();
		// Each kind of conversation has its own list call; every call passes no starting id (null)
		// and a limit of "50".
		if (type == 0) {
			BusinessHelper.getNotifyCommonList(null, "50", uid, token, this, REQUEST_LIST);
		} else if (type == -1) {
			BusinessHelper.getMessageNew(null, "50", ASSISTANT_UID, uid, token, this, REQUEST_LIST);
		} else {
			BusinessHelper.getMessage(null, "50", targetUid, uid, token, this, REQUEST_LIST);
		}
	}

	/** 系统消息：data 为通知数组；聊天：data.list 为消息数组，按时间先后排列 */
	private void onListLoaded(JSONObject result) {
		dismissDialog();
		try {
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Notices come as a bare array in data, chat messages as data.list.
			JSONArray items = type == 0 ? result.getJSONArray("data")
					: result.getJSONObject("data").getJSONArray("list");
			// Cleared first so that a reload replaces the rows instead of adding to them.
			chatList.clear();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (type == 0) {
					// With notifyType 3, an item whose notify_type is 5 is skipped; an item
					// without notify_type is kept, because optInt then falls back to notifyType
					// itself.
					if (notifyType != -1 && item.optInt("notify_type", notifyType) != notifyType) {
						continue;
					}
					chatList.add(createChatBean(item.getString("id"), SYSTEM_UID,
							item.getString("content"), item.getString("ctime"), null));
				} else {
					ChatBean bean = createChatBean(item.getString("id"), item.getString("fromUid"),
							readableContent(item), item.getString("ctime"), item.optString("avatar"));
					attachCardOrVideo(bean, item);
					chatList.add(bean);
				}
			}
			adapter.notifyDataSetChanged();
			// Scrolls to the newest row, the last one in the list.
			listView.setSelection(chatList.size() - 1);
		} catch (JSONException e) {
			// Rows added before the bad item stay in the list and are still shown.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	/** 卡片（type 1）和视频（type 2）消息带着各自的对象，ChatAdapter 按类型显示 */
	private void attachCardOrVideo(ChatBean bean, JSONObject item) {
		JSONObject card = item.optJSONObject("card");
		JSONObject video = item.optJSONObject("video");
		// An item with no type counts as 0, plain text; a type 1 or 2 item without its card or
		// video object also stays plain text.
		if (item.optInt("type", 0) == 1 && card != null) {
			bean.setType("1");
			bean.setCard(new CardNew(card.optString("cardDescr"), card.optString("ispublic"),
					card.optString("gift"), card.optString("status"), card.optString("endTime"),
					card.optString("cid"), card.optString("bgType", "0"), card.optString("is_forwarded")));
		} else if (item.optInt("type", 0) == 2 && video != null) {
			bean.setType("2");
			// A video on the server has finished uploading: one's own row offers to play it.
			bean.setUploadState(3);
			// The row shows the video, not the text; the content keeps the video's JSON (its vid).
			bean.setContent(item.optString("content"));
			bean.setVideo(new VideoNew(video.optString("vid"), video.optString("cid"),
					video.optString("status"), video.optString("purl"), video.optString("file_id"),
					video.optString("ispublic")));
		}
	}

	/** 卡片和视频消息的 content 是 JSON，只显示文字时用它们的说明 */
	private String readableContent(JSONObject item) throws JSONException {
		String content = item.getString("content");
		switch (item.optInt("type", 0)) {
		case 1:
			try {
				// For example, content {"cardDescr":"Sing a song"} is shown as "Sing a song"; card
				// content that is not JSON is shown unchanged.
				return new JSONObject(content).getString("cardDescr");
			} catch (JSONException e) {
				return content;
			}
		case 2:
			return "【视频】";
		default:
			return content;
		}
	}

	private ChatBean createChatBean(String id, String fromUid, String content, String ctime,
			String senderAvatar) {
		ChatBean bean = new ChatBean();
		bean.setId(id);
		bean.setFrom_uid(fromUid);
		// When the sender is the user, the recipient is the other side; otherwise the recipient is
		// the user.
		bean.setTo_uid(fromUid.equals(uid) ? targetUid : uid);
		// The other side of the conversation; ChatAdapter opens this user's homepage.
		bean.setUid(targetUid);
		bean.setType("0");
		bean.setContent(content);
		bean.setCtime(ctime);
		// Items without their own avatar, system notices among them, fall back to the
		// conversation's avatar.
		bean.setAvatar(senderAvatar == null || senderAvatar.length() == 0 ? avatar : senderAvatar);
		bean.setNickname(fromUid.equals(uid) ? SharedPrefUtil.getNickname(this) : nickname);
		bean.setAvatarBgFlag("0");
		return bean;
	}

	private void sendMessage() {
		String content = contentInput.getText().toString().trim();
		// Because of trim, input made only of spaces counts as empty.
		if (content.length() == 0) {
			Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogLoading();
		// The assistant always uses sendPaipai, whatever is_gold says; gold messages are sent only
		// in chats with users.
		if (type == -1) {
			BusinessHelper.sendPaipai(content, uid, token, this, REQUEST_SEND);
		} else if (isGold) {
			BusinessHelper.sendGolden(targetUid, content, uid, token, this, REQUEST_SEND);
		} else {
			BusinessHelper.sendMessage(targetUid, content, uid, token, this, REQUEST_SEND);
		}
	}

	private void onSendResult(JSONObject result) {
		dismissDialog();
		try {
			if (result.getInt("ret") == 0) {
				JSONObject data = result.optJSONObject("data");
				// The new coin balance in the reply is stored so that other screens show it.
				if (data != null && data.has("free_coin")) {
					SharedPrefUtil.setCoin(this, data.getString("free_coin"));
				}
				// A gold message comes back under "message" together with the new balance.
				if (data != null && data.has("message")) {
					data = data.getJSONObject("message");
				}
				// Without data the row gets an empty id and the device time in seconds as its
				// ctime.
				String id = data == null ? "" : data.optString("id");
				String ctime = data == null || !data.has("ctime")
						? String.valueOf(System.currentTimeMillis() / 1000) : data.getString("ctime");
				// The row text is read from the input box again here, which is why the box is
				// cleared only after the row is built.
				chatList.add(createChatBean(id, uid, contentInput.getText().toString().trim(),
						ctime, SharedPrefUtil.getAvatar(this)));
				adapter.notifyDataSetChanged();
				listView.setSelection(chatList.size() - 1);
				contentInput.setText("");
				setResult(RESULT_CHANGED);
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			// The "+" button toggles the operation grid; picking an operation hides it again.
			operateGrid.setVisibility(operateGrid.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// If a newer chat screen has already replaced instance, it is left alone so getInstance
		// still finds that screen.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRetry() {
	}

	/** 对方发来、还没回复的卡片：用视频回复，录制界面从 SharedPrefUtil 取卡片 */
	@Override
	public void onCardClick(ChatBean bean) {
		// Only a card from the other side whose status is "0" starts a reply; the user's own cards
		// and cards with any other status do nothing.
		if (bean.getFromUid().equals(uid) || !"0".equals(bean.getCard().getStatus())) {
			return;
		}
		// The recorder reads the card type and id from SharedPrefUtil, so both are saved before it
		// starts.
		SharedPrefUtil.saveCardType(this, 0);
		SharedPrefUtil.saveCardId(this, bean.getCard().getCid());
		startActivity(new Intent(this, MediaRecorderActivity.class));
	}

	@Override
	public void onVideoClick(ChatBean bean) {
		try {
			Intent intent = new Intent(this, VideoDetailsActivity.class);
			// A video row's content holds the video JSON set in attachCardOrVideo; its vid picks
			// the video to open.
			intent.putExtra("vid", new JSONObject(bean.getContent()).getString("vid"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBlankClick() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
		}
	}

	/** 长按对方的消息：删除或举报 */
	@Override
	public void onItemLongClick(final int position, final String msgId) {
		// System notices can be neither deleted nor reported.
		if (type == 0) {
			return;
		}
		// which is 0 for delete and 1 for report; 2, cancel, falls through and does nothing.
		new AlertDialog.Builder(this).setItems(new String[] { "删除", "举报", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							new DeleteTask(position).execute(msgId);
						} else if (which == 1) {
							new DenounceTask().execute(msgId);
						}
					}
				}).show();
	}

	class DeleteTask extends AsyncTask<String, Void, JSONObject> {
		private int position;

		/**
		 * The row position captured at the long press; it is removed once the server confirms the
		 * delete.
		 */
		DeleteTask(int position) {
			this.position = position;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new BusinessHelper().fetchDelMessage(params[0], uid, token);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// With no reply, nothing changes and no message is shown.
			if (result == null) {
				return;
			}
			try {
				if (result.getInt("ret") == 0) {
					// The bounds check keeps remove from failing if the list has shrunk, for
					// example after a reload, while the request ran.
					if (position < chatList.size()) {
						chatList.remove(position);
						adapter.notifyDataSetChanged();
					}
					setResult(RESULT_CHANGED);
				} else {
					Toast.makeText(CommonChatActivity.this, result.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class AddToBlackListTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			return new BusinessHelper().fetchAddToBlackList(targetUid, uid, token);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				Toast.makeText(CommonChatActivity.this, result.optString("msg"), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class DenounceTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// Reason 3 is "其它", the same code the video report uses.
			return new BusinessHelper().fetchDenounceChat(targetUid, params[0], "3", uid, token);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				// Falls back to a fixed confirmation text when the reply has no msg.
				Toast.makeText(CommonChatActivity.this, result.optString("msg", "举报已提交"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
