/*
 * Shares one video to a chosen platform in three steps, chained through the handler given to
 * setMyHander. A grid tap records the platform name and share-SDK target for that position and
 * asks the server for a share URL. onShareUrl sets the share text and shares directly through the
 * SDK, whose completion callback reports a status-200 share back to the server. onShared then sets
 * the result and closes. One loading dialog spans all three steps, and the failure paths in
 * onShareUrl dismiss it.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.adapter.ShareImageAdapter;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享面板。extras："vid"（播放页只传 "videoId"）、"purl"、"nickname"、"video_describe"。
 * 选择平台后先向服务器取分享链接，经友盟社会化服务分享到该平台，分享完成后再报给服务器；
 * 服务器奖励鲜花时以 resultCode 16 返回，extras "value"（奖励数）和 "restnum"（今天还剩的次数）。
 */
@SuppressLint("HandlerLeak")
public class OpenShareActivity extends BaseActivity {

	public static final int RESULT_FLOWER = 16;

	private static final int REQUEST_URL = 1;
	private static final int REQUEST_SHARE = 2;
	/** 与 ShareImageAdapter 的四个格子顺序一致 */
	private static final String[] PLATFORMS = { "sina", "tencent", "weixin", "weixin_circle" };
	/**
	 * Parallel to PLATFORMS: the same index picks the server's name and the SDK's target for one
	 * platform.
	 */
	private static final SHARE_MEDIA[] MEDIA = { SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE };

	/**
	 * Taken from "vid", or from "videoId" when "vid" is absent. It stays null when there are no
	 * extras.
	 */
	private String vid;
	/**
	 * Set on each grid tap together with media and read later by the share callback, so both hold
	 * the latest choice.
	 */
	private String platform;
	private SHARE_MEDIA media;
	private String uid;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_share);
		uid = SharedPrefUtil.getUid(this);
		token = SharedPrefUtil.getToken(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vid = extras.getString("vid");
			if (vid == null) {
				vid = extras.getString("videoId");
			}
		}

		GridView grid = (GridView) findViewById(R.id.gv_share);
		grid.setAdapter(new ShareImageAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				platform = PLATFORMS[position];
				media = MEDIA[position];
				showDialogLoading();
				BusinessHelper.getShareUrl(vid, uid, token, OpenShareActivity.this, REQUEST_URL);
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQUEST_URL:
					onShareUrl((JSONObject) msg.obj);
					break;
				case REQUEST_SHARE:
					onShared((JSONObject) msg.obj);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		}
	}

	private void onShareUrl(JSONObject result) {
		try {
			if (result.getInt("ret") == 0) {
				// Final because the completion callback captures it and reports the same URL to
				// the server.
				final String url = result.getJSONObject("data").getString("url");
				UMServiceFactory.a("com.umeng.share").setShareContent(
						result.getJSONObject("data").optString("description") + " " + url);
				UMServiceFactory.a("com.umeng.share").directShare(this, media, new SocializeListeners.SnsPostListener() {
					public void onStart() {
					}

					public void onComplete(SHARE_MEDIA shared, int status, SocializeEntity entity) {
						// Only status 200 counts as shared. Any other status just closes the
						// dialog and leaves the panel open.
						if (status == 200) {
							BusinessHelper.shareVideo(vid, platform, url, "0", uid, token, OpenShareActivity.this, REQUEST_SHARE);
						} else {
							dismissDialog();
						}
					}
				});
			} else {
				dismissDialog();
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			dismissDialog();
			e.printStackTrace();
		}
	}

	private void onShared(JSONObject result) {
		dismissDialog();
		try {
			// A server error keeps the panel open so another platform can be tried.
			if (result.getInt("ret") != 0) {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			JSONObject flowerTask = result.optJSONObject("flowerTask");
			if (flowerTask != null) {
				Intent data = new Intent();
				data.putExtra("value", flowerTask.getString("value"));
				data.putExtra("restnum", flowerTask.getString("restnum"));
				// The caller can tell a reward from a plain success only by this result code.
				setResult(RESULT_FLOWER, data);
			} else {
				setResult(RESULT_OK);
			}
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
