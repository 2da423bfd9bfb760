/*
 * Lists system notifications. initList reads the stored user id and token, binds an adapter to the
 * shared messages list and starts a load; BusinessHelper is called with code 100 and the handler
 * routes message 100 to handleMessagesResponse, which parses the data array and appends to
 * messages. Clicks on a row come back through the adapter delegate and open the chat screen for
 * that notification.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.adapter.MessageListAdapter;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NotifyListActivity extends BaseActivity implements MessageListAdapter.MessageListDelegate
{

	@ViewInject(R.id.message_list)
	private ListView			messageListView;
	public MessageListAdapter	messageAdapter;

	/**
	 * Shared by reference with the adapter, so changes here appear once notifyDataSetChanged is
	 * called.
	 */
	public ArrayList<MessageBean> messages	= new ArrayList<MessageBean>();
	private String				userId;
	private String				userToken;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list);
		ViewUtils.inject(this);
		SetActionBar("系统消息");
		setMyHander(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// Matches the 100 passed to BusinessHelper.getNotifyList in loadMessages.
				case 100:
					handleMessagesResponse((JSONObject) msg.obj);
					break;
				}
			}
		});
		initList();

	}

	@Override
	public void onClick(View v)
	{
	}

	public void initList()
	{
		userId = SharedPrefUtil.getUid(this);
		userToken = SharedPrefUtil.getToken(this);
		messageAdapter = new MessageListAdapter(this, 0, messages);
		// Must be set before loading so row clicks reach onMessageClick.
		messageAdapter.setDelegate(this);
		// 设置ListView适配器
		messageListView.setAdapter(messageAdapter);
		loadMessages();
	}

	/** 加载消息 */
	public void loadMessages()
	{
		showDialogLoading();
		BusinessHelper.getNotifyList(userId, userToken, this, 100);
	}

	/** 加载消息回调 */

	public void handleMessagesResponse(JSONObject json)
	{
		// Runs first so the loading dialog closes even on a null reply or a JSON error.
		dismissDialog();
		if (json == null)
			return;
		try
		{
			// Only ret 0 is handled; other replies leave the list unchanged.
			if (json.getInt("ret") == 0)
			{
				JSONArray dataJSONArray = json.getJSONArray("data");
				ArrayList<MessageBean> msgs = new MessageBean().parseMessages(dataJSONArray);
				// Appends without clearing, so each successful load adds to what is already shown.
				messages.addAll(msgs);
				messageAdapter.notifyDataSetChanged();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** MessageListAdapter的回调 */
	@Override
	public void onMessageClick(MessageBean message)
	{
		Intent intent = new Intent(this, CommonChatActivity.class);
		Bundle b = new Bundle();
		// Type 0 and the notification type tell the chat screen which conversation to show;
		// request code 1 is not handled in this class.
		b.putInt("type", 0);
		b.putInt("notify_type", message.getNotifyType());
		b.putString("nickname", message.getNickname());
		intent.putExtras(b);
		this.startActivityForResult(intent, 1);
	}

	@Override
	public void onMessageLongClick(MessageBean message, int operation)
	{
	}


}
