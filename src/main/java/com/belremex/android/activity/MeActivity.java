/*
 * Hosts the signed-in user's own homepage and turns finished draft-video uploads into published
 * videos. onCreate picks the homepage fragment from the stored is_girl value. Upload results
 * arrive on a static main-looper handler, which saves the draft and calls publish only while an
 * instance is registered. publish sends one request at a time: publishingDraft marks the draft in
 * flight and later drafts wait in waitingDrafts. onPublishResult, reached through the handler
 * given to setMyHander, deletes the finished draft and starts the next one.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.fragment.BoyHomepageWaterfallsFragment;
import com.belremex.android.fragment.GirlHomepageWaterfallsFragment;
import com.belremex.android.fragment.VisitorFragment;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.helper.CURDHelper;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Queue;

/**
 * "我的"标签页：自己的主页（女生用 GirlHomepageWaterfallsFragment，男生用
 * BoyHomepageWaterfallsFragment，游客看到登录提示）。extras："target_uid"（可选，总是自己的 uid）。
 * <p>
 * 上传服务 cc.UploadService 把草稿视频的上传结果发到 getActivityHandler()：
 * 101 上传完成（obj 为带 file_id 的 DraftBean）→ 发布视频并删除草稿；102 上传失败 → 草稿恢复为
 * 未上传；104 上传中止。
 */
@SuppressLint("HandlerLeak")
public class MeActivity extends BaseActivity {

	/**
	 * The what code that publish requests report back with; the per-activity handler ignores any
	 * other code.
	 */
	private static final int REQUEST_PUBLISH = 111;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity, so an
	 * older instance being destroyed does not wipe a newer one.
	 */
	private static MeActivity instance;
	private static Handler activityHandler;

	/** 已上传、正在发布的草稿，发布成功后删除 */
	private DraftBean publishingDraft;

	/** 已上传、等待上一个发布结果返回后再发布的草稿 */
	private final Queue<DraftBean> waitingDrafts = new LinkedList<DraftBean>();

	/** 男生的主页；回到本页时刷新改过的昵称和签名 */
	private BoyHomepageWaterfallsFragment boyPage;

	/** 接收上传服务的消息；在主线程上创建一次，页面不在时也可以发送 */
	public static synchronized Handler getActivityHandler() {
		if (activityHandler == null) {
			// Bound to the main looper, so upload messages are always handled on the UI thread,
			// whichever thread first calls this method.
			activityHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					onUploadMessage(msg);
				}
			};
		}
		return activityHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		instance = this;
		getActivityHandler();
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REQUEST_PUBLISH) {
					onPublishResult((JSONObject) msg.obj);
				}
			}
		});

		String uid = SharedPrefUtil.getUid(this);
		int isGirl = SharedPrefUtil.getIsGirl(this);
		Fragment content;
		// Stored is_girl 3 is a guest and gets only the login prompt. 0 gets the boy page, and any
		// other value gets the girl page; both are pointed at the own uid with relation or role
		// -1.
		if (isGirl == 3) {
			content = new VisitorFragment();
		} else if (isGirl == 0) {
			boyPage = new BoyHomepageWaterfallsFragment();
			boyPage.setTargetId(uid);
			boyPage.setRelationType(-1);
			content = boyPage;
		} else {
			GirlHomepageWaterfallsFragment girlPage = new GirlHomepageWaterfallsFragment();
			girlPage.setTargetUid(uid);
			girlPage.setRole(-1);
			content = girlPage;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, content).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// As BoyHomepageActivity.onRestart; a tab's activity is resumed by its tab host on return.
		if (boyPage != null) {
			boyPage.refreshUserInfo();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	private static void onUploadMessage(Message msg) {
		if (!(msg.obj instanceof DraftBean)) {
			return;
		}
		DraftBean draft = (DraftBean) msg.obj;
		// With no activity alive, the application context is used so the draft can still be saved
		// and the toast shown.
		Context context = instance != null ? instance : CommonApplication.getInstance();
		CURDHelper<DraftBean> drafts = new CURDHelper<DraftBean>(DraftBean.class, context);
		switch (msg.what) {
		case 101:
			// The uploaded file is kept on the draft, so it can still be published later.
			drafts.updateEntity(draft);
			if (instance != null) {
				instance.publish(draft);
			}
			break;
		case 102:
			// Resets the upload state to 0 so the draft counts as not uploaded again.
			draft.setUpload_type(0);
			drafts.updateEntity(draft);
			Toast.makeText(context, "视频上传失败！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/** 上传完成的草稿发布到服务器：卡片视频、聊天视频或普通视频 */
	private void publish(DraftBean draft) {
		// Only one publish is in flight at a time. For example, if drafts A and B finish uploading
		// back to back, A is sent and B waits until A's result arrives.
		if (publishingDraft != null) {
			waitingDrafts.add(draft);
			return;
		}
		publishingDraft = draft;
		String uid = SharedPrefUtil.getUid(this);
		String token = SharedPrefUtil.getToken(this);
		// A non-empty card id wins over a target uid. A draft with neither is published as an
		// ordinary video.
		if (draft.getCard_id() != null && draft.getCard_id().length() > 0) {
			BusinessHelper.uploadVideoForCard(draft.getCard_id(), draft.getCard_type(),
					draft.getFile_id(), draft.getServer(), draft.getVideo_description(),
					draft.getCover_id(), uid, token, this, REQUEST_PUBLISH);
		} else if (draft.getTarget_uid() != null && draft.getTarget_uid().length() > 0) {
			BusinessHelper.uploadVideoForChatSelf(draft.getTarget_uid(), draft.getFile_id(),
					draft.getCover_id(), uid, token, this, REQUEST_PUBLISH);
		} else {
			BusinessHelper.uploadVideo(draft.getFile_id(), draft.getServer(),
					draft.getVideo_description(), draft.getCover_id(), uid, token, this,
					REQUEST_PUBLISH);
		}
	}

	private void onPublishResult(JSONObject result) {
		try {
			if (result.getInt("ret") == 0) {
				if (publishingDraft != null) {
					new CURDHelper<DraftBean>(DraftBean.class, this).deleteById(publishingDraft.getId());
				}
				Toast.makeText(this, "视频发布成功!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, server error and parse failure alike, so one failed publish does
			// not stall the waiting drafts. A failed draft is not deleted.
			publishingDraft = null;
			if (!waitingDrafts.isEmpty()) {
				publish(waitingDrafts.poll());
			}
		}
	}

	@Override
	public void onBackPressed() {
		askToLeave();
	}
}
