package com.belremex.android.fragment.msgfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.cardshoot.ActivityListActivity;
import com.belremex.android.activity.cardshoot.GreetListActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.adapter.MessageListAdapter;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
@SuppressLint("ValidFragment")
public class MessageListFragment extends BaseFragment implements MessageListAdapter.MessageListDelegate {
    public ArrayList<MessageBean> messages;
    public MessageListAdapter adapter;
    public Handler uiHandler;
    @ViewInject(R.id.message_list)
    private PullToRefreshListView listView;
    private View rootView;
    private int selectedPosition;
    private String selectedUserId;
    private LocalBroadcastManager broadcastManager;
    private int pageSize = 20;
    boolean isRefresh = true;
    private String lastMessageId = null;
    Handler refreshHandler = new Handler();
    private int loadedCount;
    String userId;
    String userToken;
    private String extraKey;
    String selectedMessageKey;

    public void initUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (getActivity().isFinishing() || msg == null) {
                        return;
                    }
                    switch (msg.what) {
                    case 102:
                        refreshUnreadCount();
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                    }
                }
            };
        }
    }

    @Override
    public void onResume() {
        broadcastManager.registerReceiver(refreshReceiver, new IntentFilter("nsp_action"));
        resetAndReload();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterLocalReceiver(broadcastManager, refreshReceiver);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_list, container, false);
        ViewUtils.inject(this, rootView);
        initNetHandler();
        initUiHandler();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        initData();
        return rootView;
    }

    private void initNetHandler() {
        this.setHandler(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case 115:
                    handleMessageList((JSONObject) msg.obj);
                    break;
                case 603:// 隐藏关系
                    handleDeleteResult((JSONObject) msg.obj);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 消息数据展示处理
     *
     * @param obj
     */
    public void handleMessageList(JSONObject obj) {

        if (obj != null) {
            if (isRefresh) {
                messages.clear();
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
            }
            try {
                int ret = obj.getInt("ret");
                if (ret == 0) {
                    JSONObject data = obj.getJSONObject("data");
                    boolean isFirst = lastMessageId == null ? true : false;
                    ArrayList<MessageBean> list = new MessageBean()
                            .parseMessages(data, isFirst);
                    loadedCount = list.size();
                    messages.addAll(list);
                    if (!messages.isEmpty()) {
                        lastMessageId = messages.get(messages.size() - 1)
                                .getCtime();
                    }
                    if (isRefresh) {
                        isRefresh = false;
                    }
                    listView.setLastPageSize(loadedCount);
                    android.os.Message message = new android.os.Message();
                    message.what = 102;
                    uiHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshUnreadCount() {
        int totalCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            totalCount += Integer.valueOf(messages.get(i).getUnreadCount());
        }
        SharedPrefUtil.setUnreadCount(getActivity(), String.valueOf(totalCount));
        TextView control1 = CommonMainActivity.newCountView;
        if (totalCount != 0) {
            control1.setVisibility(View.VISIBLE);
            control1.setText(String.valueOf(totalCount));
        } else {
            control1.setVisibility(View.GONE);
        }
    }

    public void resetAndReload() {
        lastMessageId = null;
        isRefresh = true;
        loadMessages();
    }

    private void initData() {
        messages = new ArrayList<MessageBean>();
        userId = SharedPrefUtil.getUid(getActivity());
        userToken = SharedPrefUtil.getToken(getActivity());
        adapter = new MessageListAdapter(getActivity(), 0, messages);
        adapter.setDelegate(this);
        listView.setOnRefreshListener(refreshListener);
        listView.bindAdapter(adapter);
    }


    public void loadMessages() {
        if (NetUtil.isNetworkAvailable(getActivity())) {
            BusinessHelper.getConversationList(lastMessageId,
                    String.valueOf(pageSize), userId, userToken, this, 115);
        }
    }

    public void showDeleteDialog(String nickname) {
        final String[] nameaArray = {"删除该聊天", "取消"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                getActivity());
        builder.setTitle(nickname)
                .setItems(nameaArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            BusinessHelper.hiddenRelation(selectedMessageKey, userId, userToken, MessageListFragment.this, 603);
                            break;
                        default:
                            break;
                        }
                    }
                });
        builder.create().show();
    }

    public void handleDeleteResult(JSONObject obj) {
        if (obj != null) {
            try {
                int ret = obj.getInt("ret");
                if (ret == 0) {
                    messages.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "用户删除成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            resetAndReload();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            loadMessages();
        }
    };
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            refreshHandler.postDelayed(new refreshThread(), 500);
        }
    };

    class refreshThread implements Runnable {
        public void run() {
            resetAndReload();
        }
    }


    @Override
    public void onMessageClick(MessageBean messageBean) {
        int type = messageBean.getType();
        if (type == 5) {
            // 跳到活动列表
            getActivity().startActivityForResult(
                    new Intent(getActivity(), ActivityListActivity.class),
                    1212);
        } else if (type == 6) {
            // 跳到打招呼列表
            getActivity().startActivityForResult(
                    new Intent(getActivity(), GreetListActivity.class),
                    102);
        } else {
            Intent intent = new Intent(getActivity(),
                    CommonChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("messageBean", messageBean);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onMessageLongClick(MessageBean messageBean, int index) {
        if (messageBean.getType() == 2
                || messageBean.getType() == 3) {
            selectedPosition = index;
            selectedUserId = messageBean.getTargetUid();
            selectedMessageKey = messageBean.getId();
            showDeleteDialog(messageBean.getNickname());
        }
    }

}
