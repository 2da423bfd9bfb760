/*
 * Shows hot tags in a pull-to-refresh list, fetched five at a time and appended. onCreate reads
 * uid, token and the level list, then inflates the root view once. onCreateView detaches that
 * view, rebuilds the adapter, installs the handler, resets the page to 1 and clears the list
 * before it requests. Replies with code 3 go to handleTagResponse, which appends the parsed tags
 * and tells the host activity when a tag is selected. Video taps from the adapter open the detail
 * screen.
 */
package com.belremex.android.fragment.homefragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.android.R;
import com.belremex.android.activity.HotTagSelectActivity;
import com.belremex.android.adapter.HotTagFragmentAdapter;
import com.belremex.android.bean.hottag.HotTagBean;
import com.belremex.android.bean.hottag.TagVideoBean;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;
import com.yixia.camera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotTagSelectFragment extends BaseFragment implements HotTagFragmentAdapter.HotTagDelegate {
    PullToRefreshListView tagListView;
    private HotTagFragmentAdapter tagAdapter;
    private String uid, token;

    private ArrayList<ContentValues> levelList;

    private List<HotTagBean> tagList = new ArrayList<HotTagBean>();

    /**
     * One-based page number; onLoadMore raises it to 3 at most.
     */
    int page = 1;
    private int pageSize = 5;
    private final static int typeFirst = 1;
    private final static int typeRefresh = 2;
    /**
     * Message code used both for the request and in the handler switch.
     */
    private final static int requestTags = 3;
    private View rootView;

    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-down only ends the indicator; it sends no request and leaves the list
            // unchanged.
            tagListView.onRefreshComplete();
        }

        @Override
        public void onLoadMore() {
            // Loads at most pages 2 and 3. At page 3 the check fails, so the list stops at 15
            // tags.
            if (page <= 2) {
                page++;
                requestTags(typeFirst);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.activity_hot_tag,
                (ViewGroup) getActivity().findViewById(R.id.id_page_vp), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        removeFromParent();
        setUpList();
        setUpHandler();
        // tagList outlives the view, so the page and list are reset here; otherwise recreating the
        // view would append duplicate tags.
        page = 1;
        tagList.clear();
        requestTags(typeRefresh);
        return rootView;
    }

    private void removeFromParent() {
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
    }

    private void loadArguments() {
        uid = SharedPrefUtil.getUid(getActivity());// 获取用户
        token = SharedPrefUtil.getToken(getActivity());// 获取token
        // Read once per fragment and passed to every adapter built in setUpList.
        levelList = LevelUtil.readPlistDicts(getActivity(), "levelList.xml");
    }

    private void setUpHandler() {
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case requestTags:
                        handleTagResponse((JSONObject) msg.obj);
                        break;
                }
            }
        });
    }

    private void setUpList() {
        // The adapter is given the same tagList that handleTagResponse appends to.
        tagAdapter = new HotTagFragmentAdapter(getActivity(), R.layout.activity_hot_tag_item, tagList, levelList);
        tagAdapter.setDelegate(this);
        tagListView = (PullToRefreshListView) rootView.findViewById(R.id.tag_list_content);
        tagListView.setAdapter(tagAdapter);
        tagListView.setOnRefreshListener(refreshListener, true);
    }

    private void requestTags(int requestType) {
        try {
            // The dialog is closed in handleTagResponse, and only when a reply reaches the
            // handler.
            showLoadingDialog();
            BusinessHelper.getHotTags(uid, token, this, page, pageSize, requestTags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoClicked(TagVideoBean videoBean) {
        Intent detailIntent = new Intent(getActivity(), VideoDetailActivityNew.class);
        Bundle videoArg = new Bundle();
        videoArg.putString("vid", videoBean.getVid());
        detailIntent.putExtras(videoArg);
        // Started from the activity with request code 0, so the result goes to the activity, not
        // to this fragment.
        getActivity().startActivityForResult(detailIntent, 0);
    }

    @Override
    public void onTagChanged(HotTagBean tagBean) {
    }

    private void handleTagResponse(JSONObject result) {
        dismissLoadingDialog();// 关闭对话框
        try {
            // Any parse error is caught below after the dialog is already closed, so the list
            // simply stays as it was.
            tagList.addAll(HotTagBean.parseList(result, getActivity()));
            tagAdapter.setTags(tagList);
            // The cast requires the host to be HotTagSelectActivity; any other host throws, and
            // the catch below takes it.
            if (hasSelectedTag()) {
                ((HotTagSelectActivity) getActivity()).setSelectionState(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.c("nvshengpaierror", e.toString());
        }
    }

    public List<HotTagBean> getTagList() {
        return tagList;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * A tag counts as selected when its select state equals "1"; the loop stops at the first
     * match.
     */
    public boolean hasSelectedTag() {
        boolean has = false;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).getSelectState().equals("1")) {
                has = true;
                break;
            }
        }
        return has;
    }
}
