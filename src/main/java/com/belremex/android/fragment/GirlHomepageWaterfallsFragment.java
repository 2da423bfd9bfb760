/*
 * Shows a user's homepage as a header with profile details above a multi-column video list that
 * supports pull-to-refresh and cursor-based load-more. onCreateView binds two upload services,
 * installs the reply handler and then runs initViews, which loads preferences, builds the header,
 * attaches the adapter and sends the first requests. Each BusinessHelper request is passed this
 * fragment and a message code, and the handler from loadHomepage routes replies by that code. A
 * separate static handler receives upload progress, drives the draft bar in the header and
 * publishes a draft once its upload finishes. The role field chooses which header controls are
 * shown and which clicks act.
 */
package com.belremex.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belremex.android.CommonApplication;
import com.belremex.android.ConfigCache;
import com.belremex.android.R;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.DiamondExchangeActivity;
import com.belremex.android.activity.DraftBoxActivity;
import com.belremex.android.activity.FansActivity;
import com.belremex.android.activity.GirlPersonalDataActivity;
import com.belremex.android.activity.LevelActivity;
import com.belremex.android.activity_common.RankingListActivity;
import com.belremex.android.activity.SettingActivity;
import com.belremex.android.adapter.GirlHomepageListViewAdapter;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.bean.GirlHomepageVideoBean;
import com.belremex.android.bean.UserBean;
import com.belremex.android.bean.VideoBean;
import com.belremex.android.cc.UploadService;
import com.belremex.android.service.IMiddlePerson;
import com.belremex.android.service.UpLoadService;
import com.belremex.android.cc.VideoDetailActivityNew;
import com.belremex.android.helper.BitmapHelper;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.activity.BoyVideoPublishActivity;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.ImageUtil;
import com.belremex.android.util.LevelUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.volley.ui.CreditDetailActivity;
import com.belremex.android.volley.ui.GiftAndFlowerDetailActivity;
import com.belremex.pla.lib.MultiColumnListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the adapter's delegate, so taps on list items reach onVideoClick.
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class GirlHomepageWaterfallsFragment extends BaseFragment
        implements GirlHomepageListViewAdapter.GirlHomagepageListViewDelegate {

    // Also the key under which handleExperienceResult caches the raw experience reply.
    private static final String TAG = "GirlHomepageWaterfallsFragment";

    // The request codes below are passed to startActivityForResult when the header opens other
    // screens.
    public static final int REQUEST_CREDIT_DETAIL = 1;

    public static final int REQUEST_DIAMOND_EXCHANGE = 2;

    public static final int REQUEST_CODE_3 = 3;

    public static final int REQUEST_PERSONAL_DATA = 4;

    public static final int REQUEST_CODE_5 = 5;

    public static final int REQUEST_CODE_6 = 6;

    // Passed when the fans list is opened from the header.
    public static final int REQUEST_FANS = 7;

    // Passed when the draft box is opened from the progress bar.
    public static final int REQUEST_DRAFT_BOX = 7;

    // Filled by initDraftBar from the header layout. The upload handler and refreshDraftCount read
    // it, so both need the header to be built first.
    ViewHolder draftViews = new ViewHolder();

    // Static and created at most once per process by initStaticHandler. getUploadHandler exposes it so
    // upload progress can be posted to it.
    private static Handler uiHandler;

    public String userId;

    private View rootView;

    private View emptyView;

    // Page size sent with every list request, kept as a string. onLoadMore parses it and compares
    // it with loadedCount to decide whether more pages exist.
    String pageSize = "10";

    // Paging cursor: the getCursor value of the last item after a refresh or load-more, or null when the list
    // is empty. Sent with load-more requests.
    String lastVideoId;

    // Selects the header layout in bindUserInfo and gates several clicks. Only -1 enables the
    // published-video upload and the draft check on resume. It is read when replies arrive, so set
    // it before the view is created.
    int role = 0;

    // Only stored and returned here.
    private int displayFlag = 0;

    // Score value from the experience reply (code 401). It stays empty until that reply arrives
    // and is passed to LevelActivity.
    private String experience = "";

    // 1 means followed, any other value means not followed. onAttentionClick uses it to choose
    // cancel or add, and it is updated from user info and from successful attention replies.
    private int followState;

    private String pendingNickname;

    private String cachedText;

    // Parsed from the level string in user info and passed to LevelActivity.
    private int userLevel;

    // Read from shared preferences by loadPreferences and sent with every request.
    String token;

    String uid;

    // Owner of the page being shown. loadData sends it as soon as the view is created, so
    // setTargetUid must be called before that.
    String targetUid;

    // Taken from the homepage user info and passed to the chat screen.
    private String targetNickname;

    // Created in initHeader. Reply handlers dereference it, so it must exist before a homepage or
    // attention reply is handled.
    HeadViewHolder headHolder;

    CURDHelper<DraftBean> draftHelper;

    // Number of items in the most recent page received. onLoadMore stops paging once a page comes
    // back shorter than pageSize.
    int loadedCount;

    @ViewInject(R.id.mclv_pinterest)
    MultiColumnListView listView;

    @ViewInject(R.id.ib_back_top)
    ImageButton backTopButton;

    private GirlHomepageListViewAdapter adapter;

    // The adapter holds this same list. It is changed in place and followed by
    // notifyDataSetChanged, so it is never replaced.
    private ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();

    UploadService.UploadBinder uploadBinder;

    // Null until UpLoadService connects and again after it disconnects. uploadPublishedVideo
    // checks it before use.
    IMiddlePerson uploadPerson;

    private Intent uploadIntent;

    // Both connections are kept so onDestroyView can unbind them.
    private ServiceConnection uploadConnection;

    private ServiceConnection upLoadConnection;

    // Returns whichever handler initStaticHandler installed last, or null if no header has been
    // built in this process yet.
    public static Handler getUploadHandler() {
        return uiHandler;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relaxed before this method sends any request, through loadData.
        relaxStrictMode();
        rootView = inflater.inflate(R.layout.pinterest_items_list, container, false);
        // Fills the @ViewInject fields such as listView and binds @OnClick methods. initViews
        // dereferences listView, so this must come first.
        ViewUtils.inject(this, rootView);
        draftHelper = new CURDHelper<DraftBean>(DraftBean.class, getActivity());

        uploadIntent = new Intent(getActivity(), UploadService.class);
        // Binding is asynchronous. The services' objects are only available inside the connection
        // callbacks.
        bindUploadService();

        // The reply handler must be installed before loadData sends requests whose replies are
        // routed to it.
        loadHomepage();
        initViews();
        return rootView;
    }

    private void bindUploadService() {
        uploadConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", "" + name);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                uploadBinder = (UploadService.UploadBinder) service;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running.
        getActivity().bindService(uploadIntent, uploadConnection, Context.BIND_AUTO_CREATE);
        // The older upload service reports to this page's static handler (getUploadHandler).
        getActivity().bindService(new Intent(getActivity(), UpLoadService.class), upLoadConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                uploadPerson = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                uploadPerson = (IMiddlePerson) service;
                // On every connection it tries to upload a video just published. The guards in
                // uploadPublishedVideo make repeated calls do nothing.
                uploadPublishedVideo();
            }
        }, Context.BIND_AUTO_CREATE);
    }

    // A video just published from the publish screen goes up from her own page as a draft being
    // uploaded; the handler publishes it when the upload is done and keeps the draft if it fails.
    private void uploadPublishedVideo() {
        // Runs only when the publish screen set its flag, the page role is -1 and the service is
        // connected. Otherwise the flag stays set for a later connection.
        if (!BoyVideoPublishActivity.published || role != -1 || uploadPerson == null) {
            return;
        }
        CURDHelper<ApplyBean> applyHelper = new CURDHelper<ApplyBean>(ApplyBean.class, getActivity());
        ApplyBean apply = applyHelper.findById(SharedPrefUtil.getApplyId(getActivity()));
        if (apply == null) {
            return;
        }
        // The flag is cleared only after an application record is found. If none exists, a later
        // connection tries again.
        BoyVideoPublishActivity.published = false;
        DraftBean draft = new DraftBean();
        draft.setLocal_video_path(apply.getVideo_path());
        draft.setVideo_description(apply.getDescription());
        draft.setCover_id(apply.getVideo_cover());
        draft.setFrame(apply.getFrame());
        draft.setCtime(apply.getCtime());
        draft.setPurl(apply.getPurl());
        // 1 is counted as uploading by refreshDraftCount and checkDraftsOnResume, 2 is waiting,
        // and 0 is what a failed upload gets.
        draft.setUpload_type(1);
        draft.setTask_id(apply.getTask_id());
        draft.setActivity_id(apply.getActivity_id());
        // The application record is deleted before the upload starts. The draft built above
        // carries its data from here on.
        applyHelper.deleteById(apply.getId());
        uploadPerson.uploadDraft(draft, getActivity());
    }

    @Override
    public void onDestroyView() {
        // Unbinds both connections made in bindUploadService, before the view hierarchy is torn
        // down.
        getActivity().unbindService(uploadConnection);
        getActivity().unbindService(upLoadConnection);
        super.onDestroyView();
    }

    public void relaxStrictMode() {
        // Allow network operations on the main thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll switches off every thread-policy check for the calling thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }
    }

    public void loadHomepage() {
        // Each case below matches the code passed with the request that produced the reply.
        // msg.obj is expected to be a JSONObject or null.
        setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 300:
                            Log.e("nvshengpaierror", "GirlHomePage:" + (JSONObject) msg.obj);
                            handleHomepageMessage(msg);
                            return;
                        case 320:
                            onAttentionAdded((JSONObject) msg.obj);
                            return;
                        case 321:
                            onAttentionRemoved((JSONObject) msg.obj);
                            return;
                        case 301:
                            handleMoreVideos((JSONObject) msg.obj);
                            return;
                        case 302:
                            handleVideoListResult((JSONObject) msg.obj);
                            return;
                        case 111:
                            handleVideoPublishResult((JSONObject) msg.obj);
                            return;
                        case 401:
                            Log.e("nvshengpaierror", "GET_USER_EXPERIENCE:" + (JSONObject) msg.obj);
                            handleExperienceResult((JSONObject) msg.obj);
                            // 401 breaks instead of returning, so it and any unknown code fall
                            // through to super.handleMessage.
                            break;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("nvshengpaierror", e.toString());
                }
            }
        });
    }

    private void handleHomepageMessage(Message msg) {
        JSONObject jsonObj = (JSONObject) msg.obj;
        if (jsonObj != null) {
            try {
                // The loading view is hidden for any non-null reply, even one with a nonzero ret.
                hideLoading();
                if (jsonObj.getInt("ret") == 0) {
                    JSONObject jb = jsonObj.getJSONObject("data");
                    // The homepage reply carries both user_info and video_list, so the same list
                    // path as a refresh fills the list. If bindUserInfo throws, for example on a
                    // non-numeric level, the catch below skips the list.
                    headHolder.bindUserInfo(jb.getJSONObject("user_info"), getRole());
                    handleVideoListResult(jsonObj);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    public void handleVideoPublishResult(JSONObject jsonObj) throws Exception {
        if (jsonObj != null) {
            // ret is compared as a string here, unlike the other handlers.
            if (jsonObj.getString("ret").equals("0")) {
                Toast.makeText(getActivity(), "视频发布成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleVideoListResult(JSONObject jsonObj) throws Exception {

        if (jsonObj != null) {
            // Cleared before ret is checked, so an error reply leaves an empty list and
            // updateEmptyView then shows the empty footer.
            videoList.clear();
            listView.stopRefresh();

            if (jsonObj.getInt("ret") == 0) {
                JSONObject jobject = jsonObj.getJSONObject("data");
                ArrayList<VideoBean> video_list = new GirlHomepageVideoBean().parseVideoList(jobject.getJSONArray("video_list"));
                // For example, with pageSize "10", a 10-item reply keeps load-more live, while a
                // 7-item reply makes the next onLoadMore stop without a request.
                loadedCount = video_list.size();
                videoList.addAll(video_list);
                if (videoList.size() == 0) {
                    lastVideoId = null;
                } else {
                    // The cursor is the ctime of the last item, or null for an empty list.
                    lastVideoId = ((GirlHomepageVideoBean) videoList.get(videoList.size() - 1)).getCtime();
                }

                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();

            }

            // stopRefresh is called again after 2000 ms, after the call above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                }
            }, 2000);
        }

        // Also runs when the reply is null, using the list's current size.
        updateEmptyView(videoList.size());

    }

    public void updateEmptyView(int dataLength) {
        // Added only when the list has no footers, so repeated empty replies do not stack the
        // empty view. Load-more is turned off while it shows.
        if (dataLength == 0 && listView.getFooterViewsCount() == 0) {
            if (emptyView == null) {
                emptyView = View.inflate(getActivity(), R.layout.activity_content, null);
                ((TextView) emptyView.findViewById(R.id.id_data_null_desc))
                        .setText(getActivity().getResources().getString(R.string.girl_page_null));
            }
            listView.addFooterView(emptyView, null, false);
            listView.setLoadMoreEnabled(false);
        } else if (emptyView != null && dataLength > 0) {
            listView.removeFooterView(emptyView);
            listView.setLoadMoreEnabled(true);
        }
    }

    public void handleMoreVideos(JSONObject jsonObj) throws Exception {
        // Cleared first, even for a null reply, so the next load-more is not blocked.
        loading = false;
        listView.stopLoadMore();
        if (jsonObj != null) {
            if (jsonObj.getInt("ret") == 0) {
                JSONObject jobject = jsonObj.getJSONObject("data");
                ArrayList<VideoBean> video_list = new GirlHomepageVideoBean().parseVideoList(jobject.getJSONArray("video_list"));
                loadedCount = video_list.size();
                // Appended after the current items. If the page is empty, lastVideoId keeps its
                // previous value.
                videoList.addAll(video_list);
                if (videoList.size() > 0) {
                    lastVideoId = ((GirlHomepageVideoBean) videoList.get(videoList.size() - 1)).getCtime();
                }
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAttentionAdded(JSONObject jsonObj) throws Exception {
        if (jsonObj != null) {
            if (jsonObj.getInt("ret") == 0) {
                // A successful follow switches the button to the followed look. followState 1
                // makes the next click cancel.
                headHolder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.drawable.is_attention), null, null, null);
                headHolder.attentionButton.setBackground(null);
                headHolder.attentionButton.setText("已关注");
                followState = 1;
            }

        }
    }

    // The reverse of onAttentionAdded. On success it restores the follow look and sets followState
    // to 0.
    public void onAttentionRemoved(JSONObject jsonObj) throws Exception {
        if (jsonObj != null) {
            if (jsonObj.getInt("ret") == 0) {
                headHolder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.drawable.add_attention), null, null, null);
                headHolder.attentionButton.setBackgroundResource(R.drawable.me_page_btn_bg);
                headHolder.attentionButton.setText("关注");
                followState = 0;
            }
        }
    }

    // Applies the nickname and introduction only when the application flags a profile change, then
    // clears the flag so they are applied once. The balance is refreshed on every call.
    public void refreshProfile() {
        CommonApplication app = (CommonApplication) getActivity().getApplication();
        if (app.profileChanged) {
            headHolder.nicknameText.setText(SharedPrefUtil.getNickname(getActivity(), "girlnickname"));
            headHolder.introText.setText(SharedPrefUtil.getIntroduction(getActivity(), "girlsign"));
            app.profileChanged = false;
        }
        headHolder.balanceText.setText(SharedPrefUtil.getBalance(getActivity()));
    }

    // Order matters. uid and token must be loaded before loadData sends requests, and the header
    // must exist before the homepage reply is bound into it.
    private void initViews() {
        loadPreferences();
        initHeader();
        setupAdapter();
        loadData();
    }

    public void loadPreferences() {
        this.token = SharedPrefUtil.getToken(getActivity());
        this.uid = SharedPrefUtil.getUid(getActivity());
    }

    private void setupAdapter() {
        // The adapter gets videoList itself, so later in-place changes only need
        // notifyDataSetChanged.
        adapter = new GirlHomepageListViewAdapter(getActivity(), 0, videoList);
        adapter.setDelegate(this);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListenerUpOrDown(scrollListener);
        listView.setAdapter(adapter);
    }

    // Set while a load-more request is in flight so scrolling cannot send a second one.
    // handleMoreVideos clears it.
    boolean loading = false;

    MultiColumnListView.OnRefreshListener refreshListener = new MultiColumnListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            try {
                // A refresh sends a null cursor to fetch the first page. Code 302 routes the reply
                // to handleVideoListResult.
                BusinessHelper.getVideoList(targetUid, null, pageSize, uid, token, GirlHomepageWaterfallsFragment.this, 302);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore() {
            try {
                if (!loading) {
                    loading = true;
                    // The previous page was short, so there is nothing more. For example,
                    // loadedCount 7 with pageSize 10 sends nothing and resets loading, while
                    // loadedCount 10 requests the page after lastVideoId.
                    if (loadedCount < Integer.valueOf(pageSize)) {
                        loading = false;
                    } else {
                        BusinessHelper.getVideoList(targetUid, lastVideoId, pageSize, uid, token, GirlHomepageWaterfallsFragment.this, 301);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    MultiColumnListView.OnScrollListenerUpOrDown scrollListener = new MultiColumnListView.OnScrollListenerUpOrDown() {

        @Override
        public void onScrollDown() {
            // Scrolling down shows the back-to-top button and scrolling up hides it.
            backTopButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScrollUp() {
            backTopButton.setVisibility(View.GONE);
        }
    };

    @OnClick(R.id.ib_back_top)
    public void onBackTopClick(View v) {
        listView.setSelectionFromTop(0, 0);
        backTopButton.setVisibility(View.GONE);
    }

    public void setTargetUid(String userId) {
        this.targetUid = userId;
    }

    public void initHeader() {
        // Installed first so upload progress reports reach the draft bar of this header.
        initStaticHandler();
        View headView = getActivity().getLayoutInflater().inflate(R.layout.girl_homepage_top, null);
        initDraftBar(headView);
        headHolder = new HeadViewHolder(headView);
        // The header becomes the list's first row, above the videos.
        listView.addHeaderView(headView);
        headHolder.fadeTopBar();
    }

    private void initDraftBar(View v) {
        draftViews.progressLayout = (LinearLayout) v.findViewById(R.id.ll_progress);
        draftViews.draftCountText = (TextView) v.findViewById(R.id.tv_draft_count);
        draftViews.progressBar = (ProgressBar) v.findViewById(R.id.pb_progress);
        draftViews.progressText = (TextView) v.findViewById(R.id.tv_progress);
        draftViews.uploadNumText = (TextView) v.findViewById(R.id.tv_upload_num);
        draftViews.progressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only roles 0 and -1 open the draft box.
                switch (role) {
                    case 0:
                    case -1:
                        Intent intent = new Intent(getActivity(), DraftBoxActivity.class);
                        startActivityForResult(intent, REQUEST_DRAFT_BOX);
                        break;
                }
            }
        });
        CURDHelper<DraftBean> helper = new CURDHelper<DraftBean>(DraftBean.class, getActivity());
        // Shows the draft count once when the header is built. refreshDraftCount keeps it current
        // afterwards.
        draftViews.draftCountText.setText(String.valueOf(helper.countAll()));

    }

    // Each page installs its own handler under the class lock, so the upload service reports to
    // the page on screen, not to one that is gone (whose messages would be dropped).
    @SuppressLint("HandlerLeak")
    public void initStaticHandler() {
        synchronized (GirlHomepageWaterfallsFragment.class) {
            {
                uiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Messages that arrive after the activity is gone or finishing are
                        // ignored.
                        if (getActivity() == null || getActivity().isFinishing() || msg == null)
                            return;
                        // arg1 carries the percentage as an int and is shown as text, so progress
                        // 42 reads "42%".
                        String percent = String.valueOf(msg.arg1);
                        switch (msg.what) {
                            case 100:
                                if (draftViews.progressBar.getVisibility() == View.GONE)
                                    draftViews.progressBar.setVisibility(View.VISIBLE);
                                draftViews.progressBar.setProgress((int) Double.parseDouble(percent));
                                draftViews.progressText.setText(percent + "%");
                                break;
                            case 101:
                                // 101 means the upload is done, and msg.obj is the uploaded
                                // DraftBean.
                                DraftBean tmpDraft = (DraftBean) msg.obj;
                                draftViews.progressBar.setVisibility(View.GONE);
                                draftViews.progressBar.setProgress(0);
                                draftViews.progressText.setText("0%");
                                // The publish reply (code 111) goes to the page handler and ends
                                // in handleVideoPublishResult.
                                BusinessHelper.publishVideo(String.valueOf(tmpDraft.getTask_id()), tmpDraft.getFile_id(),
                                        tmpDraft.getServer(), tmpDraft.getVideo_description(),
                                        String.valueOf(tmpDraft.getCard_type()), tmpDraft.getCover_id(),
                                        String.valueOf(tmpDraft.getActivity_id()), uid, token,
                                        GirlHomepageWaterfallsFragment.this, 111);
                                // 上传成功，从数据库里面删除草稿视频
                                draftHelper.deleteById(tmpDraft.getId());
                                refreshDraftCount();
                                // The first draft with upload_type 2 is moved to 1 and stored.
                                DraftBean tmpPending = draftHelper.findFirst(Selector.from(DraftBean.class).where(
                                        "upload_type", "=", 2));
                                if (tmpPending != null) {
                                    tmpPending.setUpload_type(1);
                                    draftHelper.updateEntity(tmpPending);
                                    // Recounts so the uploading/total counter reflects the
                                    // promoted draft.
                                    refreshDraftCount();
                                }
                                break;
                            case 102:
                                DraftBean tmpDraftFail = (DraftBean) msg.obj;
                                // A failed draft is set to 0. It leaves the uploading and waiting
                                // counts but stays in the total and in the draft box.
                                tmpDraftFail.setUpload_type(0);
                                draftHelper.updateEntity(tmpDraftFail);
                                Toast.makeText(getActivity(), "视频上传失败！", Toast.LENGTH_SHORT).show();
                                break;
                            case 104:
                                // 104 only resets the progress display and leaves the drafts
                                // untouched.
                                draftViews.progressBar.setProgress(0);
                                draftViews.progressText.setText("0%");
                                break;
                        }
                    }
                };
            }
        }
    }

    public void saveCachedUid(String uid) {
        String cachedUid = SharedPrefUtil.getBalance(getActivity());
        if (uid.equals("0") || (!uid.equals(cachedUid))) {
            SharedPrefUtil.setBalance(getActivity(), uid);
        }
    }

    // Read by handleHomepageMessage when binding user info, so the role at reply time decides the
    // header layout.
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setDisplayFlag(int flag) {
        this.displayFlag = flag;
    }

    public int getDisplayFlag() {
        return this.displayFlag;
    }

    // Sends two independent requests whose replies (300 and 401) may arrive in either order. The
    // loading view is hidden only by the 300 reply.
    public void loadData() {
        try {
            showLoading();
            BusinessHelper.getHomepage(targetUid, uid, token, GirlHomepageWaterfallsFragment.this, 300);
            BusinessHelper.getUserExperience(targetUid, uid, token, GirlHomepageWaterfallsFragment.this, 401);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkDraftsOnResume() {
        // Only for role -1. If a draft is marked uploading but its bar is hidden, the list jumps
        // to the top so the header bar is on screen.
        if (role == -1) {
            DraftBean tmpDraft = draftHelper.findFirst(Selector.from(DraftBean.class).where("upload_type", "=",
                    1));
            if (tmpDraft != null && draftViews.progressBar.getVisibility() == View.GONE) {
                listView.setSelection(0);
            }
            refreshDraftCount();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDraftsOnResume();
    }

    @Override
    public void onVideoClick(GirlHomepageVideoBean video) {
        // Only videos with status 1 open the detail screen. Taps on others do nothing.
        if (video.getStatus() == 1) {
            Intent intent = new Intent(getActivity(), VideoDetailActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("vid", video.getVid());
            intent.putExtras(bundle);
            // Started through the activity, so any result goes to the activity, not to this
            // fragment.
            getActivity().startActivityForResult(intent, 0);
        }
    }

    // For example, 3 drafts with one at type 1 and one at type 2 show the counter "1/2" and the
    // total 3. With no drafts at types 1 or 2 the counter and bar are hidden, and with no drafts
    // at all the whole bar is hidden.
    public void refreshDraftCount() {
        long totalCount = draftHelper.countAll();
        if (totalCount == 0) {
            draftViews.progressLayout.setVisibility(View.GONE);
        } else {
            draftViews.progressLayout.setVisibility(View.VISIBLE);
            long uploadingNum = draftHelper.countWhere(WhereBuilder.b("upload_type", "=", 1));
            long pendingNum = draftHelper.countWhere(WhereBuilder.b("upload_type", "=", 2));
            if (uploadingNum == 0 && pendingNum == 0) {
                draftViews.uploadNumText.setVisibility(View.GONE);
                draftViews.progressBar.setVisibility(View.GONE);
                draftViews.progressText.setVisibility(View.GONE);
            } else {
                draftViews.uploadNumText.setVisibility(View.VISIBLE);
                draftViews.uploadNumText.setText(String.valueOf(uploadingNum) + "/"
                        + String.valueOf(uploadingNum + pendingNum));
                draftViews.progressBar.setVisibility(View.VISIBLE);
                draftViews.progressText.setVisibility(View.VISIBLE);
            }
            draftViews.draftCountText.setText(String.valueOf(totalCount));
        }
    }

    // Inner class, so its click handlers read and write the fragment's role, targetUid and
    // followState directly.
    class HeadViewHolder {

        @ViewInject(R.id.main_top_bottom_rel)
        public RelativeLayout topBar;

        @ViewInject(R.id.women_page_exit_img)
        public ImageView exitButton;

        @ViewInject(R.id.women_page_nickname)
        public TextView nicknameText;

        @ViewInject(R.id.women_page_set_img)
        public ImageView settingsButton;

        @ViewInject(R.id.women_page_head_img)
        public ImageView headImage;

        @ViewInject(R.id.women_page_level_img)
        public ImageView levelImage;

        @ViewInject(R.id.women_page_level_text)
        public TextView levelText;

        @ViewInject(R.id.gift_tv)
        public TextView giftText;

        @ViewInject(R.id.balance_number)
        public TextView balanceText;

        @ViewInject(R.id.fans_tv)
        public TextView fansText;

        @ViewInject(R.id.me_introduce_tv)
        public TextView introText;

        @ViewInject(R.id.diamond_rel)
        public RelativeLayout diamondLayout;

        @ViewInject(R.id.fans_rel)
        public RelativeLayout fansLayout;

        @ViewInject(R.id.women_page_level_rel)
        public RelativeLayout levelLayout;

        @ViewInject(R.id.main_page_me_rel)
        public LinearLayout meLayout;

        @ViewInject(R.id.me_fans)
        public Button fansButton;

        @ViewInject(R.id.me_ranking)
        public Button rankingButton;

        @ViewInject(R.id.me_expiry)
        public Button expiryButton;

        @ViewInject(R.id.me_chat)
        public Button chatButton;

        @ViewInject(R.id.main_page_girl_rel)
        public LinearLayout girlLayout;

        @ViewInject(R.id.girl_me_chat)
        public Button girlChatButton;

        @ViewInject(R.id.me_attention)
        public Button attentionButton;

        @ViewInject(R.id.gift_rel)
        private RelativeLayout giftLayout;

        public HeadViewHolder(View headView) {
            ViewUtils.inject(this, headView);
        }

        @OnClick(R.id.gift_rel)
        private void onGiftClick(View v) {
            // Only roles -1 and 0 open the gift details.
            if (role == -1 || role == 0) {
                Intent intent = new Intent(getActivity(), GiftAndFlowerDetailActivity.class);
                startActivity(intent);
            }
        }

        @OnClick(R.id.fans_rel)
        public void onFansClick(View v) {
            Intent intent = new Intent(getActivity(), FansActivity.class);
            intent.putExtra("target_uid", targetUid);
            startActivityForResult(intent, REQUEST_FANS);

        }

        @OnClick(R.id.me_ranking)
        public void onRankingClick(View v) {
            Intent intent = new Intent(getActivity(), RankingListActivity.class);
            startActivity(intent);
        }

        @OnClick(R.id.women_page_set_img)
        public void onSettingClick(View v) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }

        @OnClick(R.id.women_page_exit_img)
        public void onExitClick(View v) {
            getActivity().finish();
        }

        @OnClick(R.id.diamond_rel)
        public void onDiamondClick(View v) {
            Intent intent = new Intent(getActivity(), DiamondExchangeActivity.class);
            startActivityForResult(intent, REQUEST_DIAMOND_EXCHANGE);
        }

        @OnClick(R.id.me_chat)
        public void onChatClick(View v) {
            Intent intent = new Intent(getActivity(), CommonChatActivity.class);
            intent.putExtra("target_uid", targetUid);
            intent.putExtra("target_nickname", targetNickname);
            intent.putExtra("type", 2);
            startActivity(intent);
        }

        @OnClick(R.id.girl_me_chat)
        public void onGiftChatClick(View v) {
            Intent intent = new Intent(getActivity(), CommonChatActivity.class);
            intent.putExtra("target_uid", targetUid);
            intent.putExtra("target_nickname", targetNickname);
            intent.putExtra("type", 2);
            startActivity(intent);
        }

        @OnClick(R.id.women_page_level_rel)
        public void onLevelClick(View v) {
            openLevelPage();
        }

        @OnClick(R.id.women_page_credit_rel)
        public void onCreditClick(View v) {
            Intent intent = new Intent(getActivity(), CreditDetailActivity.class);
            startActivityForResult(intent, REQUEST_CREDIT_DETAIL);
        }

        @OnClick(R.id.me_attention)
        public void onAttentionClick(View v) {
            // Only role 2 sends a follow request. Other roles ignore the click.
            switch (role) {
                case 2:
                    if (followState == 1) {
                        BusinessHelper.cancelAttention(targetUid, uid, token, GirlHomepageWaterfallsFragment.this, 321);
                    } else {
                        BusinessHelper.addAttention(targetUid, uid, token, GirlHomepageWaterfallsFragment.this, 320);
                    }
                    break;
            }

        }

        @OnClick(R.id.women_page_personal_data)
        public void onEditClick(View v) {
            // Roles -1 and 0 open the editable profile. Roles 1 and 2 open the target user's
            // profile read-only, and the extras are put on the intent instead of a bundle.
            switch (role) {
                case -1:
                case 0:
                    Intent intent1 = new Intent(getActivity(), GirlPersonalDataActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("isGirlModify", true);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, REQUEST_PERSONAL_DATA);

                    break;
                case 1:
                    Intent intent2 = new Intent(getActivity(), GirlPersonalDataActivity.class);
                    intent2.putExtra("uid", targetUid);
                    intent2.putExtra("isGirlModify", false);
                    startActivityForResult(intent2, REQUEST_PERSONAL_DATA);
                    break;
                case 2:
                    Intent intent3 = new Intent(getActivity(), GirlPersonalDataActivity.class);
                    intent3.putExtra("uid", targetUid);
                    intent3.putExtra("isGirlModify", false);
                    startActivityForResult(intent3, REQUEST_PERSONAL_DATA);
                    break;
            }
    
        }

        public void fadeTopBar() {
            // Semi-transparent top bar background
            this.topBar.getBackground().setAlpha(75);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindUserInfo(JSONObject uinfo, int role) {
            UserBean ub = new UserBean();
            try {
                // A parse failure is logged and binding continues with whatever the bean holds.
                ub.parse(uinfo);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("nvshengpaierror", e.toString());
            }
            targetNickname = ub.getNickname();
            nicknameText.setText("" + ub.getNickname());
            ImageLoader.getInstance().displayImage(ub.getAvatar(), headImage, BitmapHelper.displayOptions);
            // parseInt throws on a missing or non-numeric level. The error propagates to the
            // caller's catch, and the fields below are not set.
            String levelStr = LevelUtil.getLevelName(Integer.parseInt(ub.getLevel()), true, getActivity());
            levelText.setText(levelStr);
            levelImage.setImageResource(ImageUtil.getLevelIcon(String.valueOf(ub.getLevel()), getActivity(), true));
            // A null or empty gift count shows as "0".
            if (ub.getGiftCount() == null || ub.getGiftCount().equals("")) {
                giftText.setText("0");
            } else {
                giftText.setText(ub.getGiftCount());
            }
            introText.setText(ub.getIntroduce());
            followState = ub.getFollowState();
            userLevel = Integer.parseInt(ub.getLevel());
            // Roles 0 and -1 get the same layout except for the exit button. Roles 1 and 2 show
            // fans and differ in their chat controls.
            switch (role) {
                case 0:
                    fansLayout.setVisibility(View.GONE);
                    diamondLayout.setVisibility(View.VISIBLE);
                    balanceText.setText(ub.getBalance());
                    SharedPrefUtil.setBalance(getActivity(), ub.getBalance());
                    exitButton.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    meLayout.setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.GONE);
                    girlLayout.setVisibility(View.GONE);
                    break;
                case -1:
                    fansLayout.setVisibility(View.GONE);
                    diamondLayout.setVisibility(View.VISIBLE);
                    balanceText.setText(ub.getBalance());
                    SharedPrefUtil.setBalance(getActivity(), ub.getBalance());
                    exitButton.setVisibility(View.GONE);
                    settingsButton.setVisibility(View.VISIBLE);
                    meLayout.setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.GONE);
                    girlLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    fansLayout.setVisibility(View.VISIBLE);
                    diamondLayout.setVisibility(View.GONE);
                    fansText.setText(ub.getFansCount());
                    exitButton.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.GONE);
                    meLayout.setVisibility(View.GONE);
                    chatButton.setVisibility(View.VISIBLE);
                    girlLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    fansLayout.setVisibility(View.VISIBLE);
                    diamondLayout.setVisibility(View.GONE);
                    fansText.setText(ub.getFansCount());
                    exitButton.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.GONE);
                    meLayout.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                    girlLayout.setVisibility(View.VISIBLE);
                    // Sets the initial look of the follow button from the server's state. The
                    // attention replies update it later.
                    if (ub.getFollowState() == 0) {
                        headHolder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                R.drawable.add_attention), null, null, null);
                        headHolder.attentionButton.setBackgroundResource(R.drawable.me_page_btn_bg);
                        headHolder.attentionButton.setText("关注");
                    } else {
                        headHolder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                R.drawable.is_attention), null, null, null);
                        headHolder.attentionButton.setBackground(null);
                        headHolder.attentionButton.setText("已关注");
                    }
                    break;
            }
        }



    }

    // Sends the level from user info and the experience score. The experience is empty if the 401
    // reply has not arrived yet.
    public void openLevelPage() {
        Intent intent = new Intent(getActivity(), LevelActivity.class);
        intent.putExtra("user_level", userLevel);
        intent.putExtra("user_sex", 1);
        intent.putExtra("experience", experience);
        startActivity(intent);
    }

    final void handleExperienceResult(JSONObject jsonData) throws Exception {
        // Only a ret of 0 is used. The whole reply is cached under TAG before the score is read,
        // so a later parse error still leaves it cached.
        if (jsonData.getInt("ret") == 0) {
            JSONObject jsonobject = jsonData.getJSONObject("data");
            ConfigCache.saveCache(jsonData.toString(), TAG);
            JSONObject user_credit = jsonobject.getJSONObject("user_credit");
            JSONObject score = user_credit.getJSONObject("score");
            experience = score.getString("value");
        }
    }

    // Views of the draft and upload bar in the header, filled by initDraftBar.
    static class ViewHolder {
        LinearLayout progressLayout;

        LinearLayout draftLayout;

        ImageView draftIcon;

        ImageView uploadIcon;

        TextView draftCountText;

        ProgressBar progressBar;

        TextView progressText;

        TextView uploadNumText;
    }

}
