/*
 * Shows a paged list of a user's fans, each with avatar, nickname and level icon, and opens that
 * fan's home page on tap. The target is the target_uid extra, or the signed-in user when that
 * extra is absent. requestFans sends the page request with message code 310, and the handler set
 * in initHandler routes that code to onFansLoaded, which appends the page to users. users is the
 * same list the adapter reads, so appending and notifying is enough to show new rows. Load-more is
 * the only paging path; the refresh callback is empty.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.R;
import com.belremex.android.bean.UserBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.NetUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FansActivity extends BaseActivity {

    Activity activity;
    private PullToRefreshListView listView;
    private FansAdapter adapter;
    private String myUid;
    private String token;
    private String targetUid;
    private DisplayImageOptions imageOptions;
    ArrayList<UserBean> users = new ArrayList<UserBean>();
    /**
     * 1-based page number; page 1 is the initial load, and any larger value means a load-more is
     * in progress that must be completed.
     */
    int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Level entries read from boyLevelList.xml; getView picks a nickname colour from them by
     * level.
     */
    private ArrayList<ContentValues> levelList;
    PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // pageIndex moves forward before the request is sent and is rolled back if the request
            // fails, so the next load-more asks for the same page again.
            pageIndex++;
            requestFans();
        }
    };

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fans);
        activity = this;
        // The handler and list view must exist before initUserInfo sends the first request, since
        // both the failure path and the reply touch the list. Levels load last; rows drawn while
        // levelList is still null fall into getView's catch and keep the default colour.
        initHandler();
        initActionBar();
        initListView();
        initUserInfo();
        loadLevels();
    }

    private void initActionBar() {
        setActionBarCommon("粉丝列表", new ActionBarClickCommon() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });
    }

    public void loadLevels() {
        levelList = LevelUtil.readPlistDicts(this, "boyLevelList.xml");
    }

    public void initHandler() {
        setMyHander(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 310:
                        onFansLoaded((JSONObject) msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }

        });
    }

    @Override
    public void onClick(View view) {

    }

    public void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lvfans);
        listView.setOnRefreshListener(refreshListener, false);
        adapter = new FansAdapter(users);
        listView.bindAdapter(adapter);

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_avator)
                .showImageForEmptyUri(R.drawable.img_default_avator).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent otherPeopleHome = new Intent(FansActivity.this, OtherPeopleHomeActivity.class);
                // The list row position is one ahead of the data index here, so row 1 opens
                // users[0].
                otherPeopleHome.putExtra("target_uid", users.get(position - 1).getUid());
                startActivityForResult(otherPeopleHome, 0);
            }
        });
    }

    public void initUserInfo() {
        myUid = SharedPrefUtil.getUid(this);//自己的uid
        token = SharedPrefUtil.getToken(this);
        // Without a target_uid extra the screen shows the signed-in user's own fans.
        if (getIntent().hasExtra("target_uid")) {
            targetUid = getIntent().getStringExtra("target_uid");
        } else {
            targetUid = myUid;
        }

        requestFans();
    }

    public void requestFans() {
        // The loading dialog is shown before the network check, so the offline branch has to
        // dismiss it itself.
        showDialogLoading();
        if (NetUtil.isNetworkAvailable(activity))
            BusinessHelper.getGirlFansList(targetUid, pageIndex, pageSize, myUid, token, this, 310);
        else {
            dismissDialog();
            // Offline on a load-more, the page step is undone and the load-more spinner stopped;
            // on page 1 only the toast is shown.
            if (pageIndex != 1) {
                pageIndex--;
                listView.onLoadMoreComplete();
            }
            Toast.makeText(activity, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
        }
    }

    public void onFansLoaded(JSONObject json) {
        // A null reply only closes the dialog; the page number and load-more state are left as
        // they were.
        dismissDialog();
        if (json != null) {
            try {
                // Load-more is completed before ret is checked, so it stops whether the page
                // succeeded or not.
                if (pageIndex != 1) {
                    listView.onLoadMoreComplete();
                }

                if (json.getInt("ret") == 0) {
                    JSONObject data = json.getJSONObject("data");

                    // Pages are appended, never replaced; with pageSize 20, a second page adds
                    // rows 21 to 40 after the first.
                    users.addAll(new UserBean().parseSummaryList(data.getJSONArray("fans_list")));
                    listView.setLoadedCount(new UserBean().parseSummaryList(data.getJSONArray("fans_list")).size());
                    adapter.notifyDataSetChanged();
                } else if (pageIndex != 1) {
                    pageIndex--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the activity's users list directly, so it reflects appends after notifyDataSetChanged;
     * item ids are just positions.
     */
    private class FansAdapter extends BaseAdapter {

        private List<UserBean> users;

        public FansAdapter(List<UserBean> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.fans_list_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                // The nickname's original colours are saved once at inflation so a recycled row,
                // coloured for a previous user's level, can be reset.
                holder.defaultNicknameColors = holder.nickname.getTextColors();
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(users.get(position).getAvatar(), holder.avatar, imageOptions);
            holder.nickname.setText(users.get(position).getNickname());
            // The level icon is set on every bind, since a recycled row still shows the previous
            // user's icon.
            int resNum = ImageUtil.getLevelIconRes(users.get(position).getUserLevel(), FansActivity.this, false);
            holder.levelIcon.setImageResource(resNum);
            try {
                // userLevel is a 1-based string index into levelList, so level "3" uses entry 2.
                // Text that is not a number, 0, or a level past the end of the list throws into
                // the catch. The nickname then gets the layout's default colour again.
                int lv = Integer.parseInt((users.get(position).getUserLevel()));
                holder.nickname.setTextColor(Color.parseColor(levelList.get(lv - 1).getAsString("color")));
            } catch (Exception e) {
                holder.nickname.setTextColor(holder.defaultNicknameColors);
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            ImageView avatar;
            ImageView levelIcon;
            TextView nickname;
            TextView label;
            ColorStateList defaultNicknameColors;
        }

    }

}
