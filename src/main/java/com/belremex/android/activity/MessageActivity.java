/*
 * Hosts the messages tab. A guest gets only the login prompt; others get a conversation list and a
 * comment list stacked in one container, and the tab buttons show one and hide the other. While
 * resumed, the activity registers itself in the static instance and sets the stored
 * is-message-list flag, which onPause clears. getInstance returns it only after bindMessageList
 * has copied the conversation fragment's list and adapter into the public fields, so callers get
 * null rather than unbound fields. A chat that returns a changed result makes the conversation
 * list reload.
 */
package com.belremex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belremex.android.R;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.fragment.VisitorFragment;
import com.belremex.android.fragment.msgfragment.CommentListFragment;
import com.belremex.android.fragment.msgfragment.MessageListFragment;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;

/**
 * 消息标签页：会话列表（MessageListFragment）和评论列表（CommentListFragment）两个页签；
 * 游客只看到登录提示（VisitorFragment）。
 * 推送接收器通过 getInstance() 取到正在显示的实例，直接修改 messageList 并刷新 mAdapter。
 */
public class MessageActivity extends BaseActivity {

	/** 会话列表从聊天界面返回的请求码，聊天界面以 100 表示会话有变化 */
	private static final int REQUEST_CHAT = 102;

	/**
	 * Set in onResume, not onCreate, and cleared in onDestroy only when it still refers to this
	 * activity.
	 */
	private static MessageActivity instance;

	/** 会话列表的数据和适配器（即 MessageListFragment 的 messages / adapter） */
	public ArrayList<MessageBean> messageList;
	public BaseAdapter mAdapter;

	private MessageListFragment messageFragment;
	private CommentListFragment commentFragment;
	private TextView messageTab;
	private TextView commentTab;

	/** 正在显示的消息页；没有或列表还没建好时为 null */
	public static MessageActivity getInstance() {
		// A registered but unbound instance, e.g. one whose list fragment has not built its
		// adapter yet, is reported as absent.
		if (instance != null && !instance.bindMessageList()) {
			return null;
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
		messageTab = (TextView) findViewById(R.id.tv_tab_msg);
		commentTab = (TextView) findViewById(R.id.tv_tab_comment);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A guest (stored is_girl 3) has no messages, only the login prompt.
		if (SharedPrefUtil.getIsGirl(this) == 3) {
			findViewById(R.id.ll_message_tabs).setVisibility(View.GONE);
			ft.replace(R.id.fragment_container, new VisitorFragment());
		} else {
			messageTab.setOnClickListener(this);
			commentTab.setOnClickListener(this);
			// After recreation the fragment manager already holds both tagged fragments. Reusing
			// them avoids stacking a second pair, and the selected tab is restored from whichever
			// list is hidden.
			messageFragment = (MessageListFragment) getSupportFragmentManager().findFragmentByTag("message_list");
			commentFragment = (CommentListFragment) getSupportFragmentManager().findFragmentByTag("comment_list");
			if (messageFragment != null && commentFragment != null) {
				boolean showMessages = commentFragment.isHidden();
				messageTab.setSelected(showMessages);
				commentTab.setSelected(!showMessages);
			} else {
				messageFragment = new MessageListFragment();
				commentFragment = new CommentListFragment();
				ft.add(R.id.fragment_container, messageFragment, "message_list");
				ft.add(R.id.fragment_container, commentFragment, "comment_list");
				// A fresh start shows the conversation list first.
				ft.hide(commentFragment);
				messageTab.setSelected(true);
			}
		}
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		SharedPrefUtil.setIsMsgList(this, true);
	}

	@Override
	protected void onPause() {
		SharedPrefUtil.setIsMsgList(this, false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** messageList / mAdapter 指向会话列表的数据；列表还未创建时返回 false */
	private boolean bindMessageList() {
		if (messageFragment == null || messageFragment.messages == null
				|| messageFragment.adapter == null) {
			return false;
		}
		messageList = messageFragment.messages;
		mAdapter = messageFragment.adapter;
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only non-guests give the tab views this listener, so both fragments exist whenever this
		// branch runs.
		if (v == messageTab || v == commentTab) {
			boolean showMessages = v == messageTab;
			messageTab.setSelected(showMessages);
			commentTab.setSelected(!showMessages);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (showMessages) {
				ft.show(messageFragment).hide(commentFragment);
			} else {
				ft.show(commentFragment).hide(messageFragment);
			}
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 102 with the chat's changed result triggers a reload. A guest has no list
		// fragment, hence the null check.
		if (requestCode == REQUEST_CHAT && resultCode == CommonChatActivity.RESULT_CHANGED && messageFragment != null) {
			messageFragment.resetAndReload();
		}
	}

	@Override
	public void onBackPressed() {
		askToLeave();
	}
}
