/*
 * Shows a pull-to-refresh grid of users, loaded page by page and filtered by a gender value.
 * onCreateView wires the views, a message handler and the adapter, then asks for page one. Pulling
 * down calls loadFirstPage and pulling up calls loadNextPage; each request is tagged 311 or 312,
 * the codes the handler uses to choose onFirstPageLoaded or onNextPageLoaded. Both callbacks parse
 * the same "ret"/"data" reply into the shared userList the adapter shows, and store
 * "next_page_index" in pageIndex for the next load-more. setGenderFilter starts again from page
 * one when the filter changes.
 */
package com.belremex.android.fragment.Statefragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belremex.android.R;
import com.belremex.android.activity.OtherPeopleHomeActivity;
import com.belremex.android.adapter.UserGridViewAdapter;
import com.belremex.android.bean.UserBean;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullableGridView;
import com.belremex.android.view.impl.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateListFragment extends BaseFragment {
    @ViewInject(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    @ViewInject(R.id.content_view)
    PullableGridView contentView;

    private UserGridViewAdapter adapter;
    /**
     * The page to ask for on the next load-more. It starts at 1 and is replaced by the server's
     * "next_page_index" after each successful load.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Sent with every page request. "-1" is the starting value, and setGenderFilter only reloads
     * when a different string arrives.
     */
    private String genderFilter = "-1";

    /**
     * Handed to the adapter when it is built, so the grid shows whatever is added here or cleared
     * here once notifyDataSetChanged runs.
     */
    private List<UserBean> userList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_girdview, container, false);
        // Injection must come before initAdapter, which uses contentView and refreshView.
        ViewUtils.inject(this, view);
        // The handler is set before the first request, so the 311 reply has a handler to reach.
        registerHandler();
        initAdapter();
        loadUserInfo();

        return view;
    }

    private void initAdapter() {

        // Tapping a user opens that user's home page, passing the id under "target_uid".
        adapter = new UserGridViewAdapter(userList, getActivity(), new UserGridViewAdapter.UserListDelegate() {
            @Override
            public void onUserClick(String userId) {
                Intent intent = new Intent(getActivity(), OtherPeopleHomeActivity.class);
                intent.putExtra("target_uid", userId);
                startActivity(intent);
            }
        });
        contentView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadFirstPage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
    }

    private String userId, userToken;

    private void loadUserInfo() {
        // The credentials are read once here; every later page request, pull-to-refresh included,
        // reuses these values.
        userId = SharedPrefUtil.getUid(getActivity());
        userToken = SharedPrefUtil.getToken(getActivity());

        showProgressDialog();
        loadFirstPage();
    }


    public void loadFirstPage() {
        if (NetUtil.isNetworkAvailable(getActivity())) {
            // Page one is requested as the literal "1", not pageIndex, so a refresh always starts
            // the list over, however far paging has gone.
            BusinessHelper.newUploadUser("1", String.valueOf(pageSize), genderFilter, userId, userToken, this, 311);
        } else {
            // Offline, the null reply still dismisses the dialog and ends the refresh animation,
            // and the list is left as it was.
            onFirstPageLoaded(null);
        }
    }

    public void loadNextPage() {
        if (NetUtil.isNetworkAvailable(getActivity())) {
            BusinessHelper.newUploadUser(String.valueOf(pageIndex), String.valueOf(pageSize), genderFilter, userId, userToken, this, 312);
        } else {
            // Offline, only the load-more animation is ended; pageIndex and the list keep their
            // values.
            onNextPageLoaded(null);
        }
    }

    private void registerHandler() {
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast to JSONObject, so whatever sends 311 or 312 must put a
                // JSONObject or null there.
                switch (msg.what) {
                    case 311:
                        onFirstPageLoaded((JSONObject) msg.obj);
                        break;
                    case 312:
                        onNextPageLoaded((JSONObject) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void onFirstPageLoaded(JSONObject info) {
        dismissProgressDialog();
        refreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (info != null) {
            try {
                // The list is cleared before "ret" is read, so a reply with a non-zero ret, or one
                // that fails to parse, leaves the grid empty instead of keeping the old page.
                userList.clear();
                int ret = info.getInt("ret");
                if (ret == 0) {
                    JSONObject data = info.getJSONObject("data");
                    JSONArray users = data.getJSONArray("list");
                    userList.addAll(new com.belremex.android.bean.UserBean().parseBasicList(users));


                    pageIndex = data.getInt("next_page_index");
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onNextPageLoaded(JSONObject info) {
        // Unlike the first-page path, nothing is cleared here: new users are appended, so the grid
        // grows page by page.
        refreshView.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        if (info != null) {
            try {
                int ret = info.getInt("ret");
                if (ret == 0) {
                    JSONObject data = info.getJSONObject("data");
                    JSONArray users = data.getJSONArray("list");
                    userList.addAll(new UserBean().parseBasicList(users));

                    pageIndex = data.getInt("next_page_index");

                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setGenderFilter(String gender) {
        // The strings are compared by content, so passing the current value again sends no request
        // and shows no dialog.
        if (!genderFilter.equals(gender)) {
            genderFilter = gender;
            showProgressDialog();
            loadFirstPage();
        }
    }

    public void scrollToTop(){
        // Moves the grid back to its first item without reloading anything.
        contentView.setSelection(0);
    }


}
