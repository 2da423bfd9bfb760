/*
 * Shows a web page in a WebView, loaded straight from the "url" extra or, when that is missing or
 * empty, from the url in the server's reply for the "post_id" extra. That reply comes back through
 * the handler as what = REQUEST_POST and is handled by onPostLoaded. The page's own title fills
 * the header, and Back walks the WebView history before closing the screen.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.android.R;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动/帖子网页。extras："url"（要打开的网页），或 "post_id"（没有 url 时先向服务器取帖子的 url）。
 * 左上"返回"在网页历史里后退，没有历史时关闭；右上"关闭"直接关闭。
 */
@SuppressLint("HandlerLeak")
public class ActivityHtmlActivity extends BaseActivity {

	/**
	 * Matched in handleMessage against msg.what of the reply to getRecentPost.
	 */
	private static final int REQUEST_POST = 1;

	private WebView webView;
	private TextView titleView;
	private TextView leftView;
	private TextView rightView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		webView = (WebView) findViewById(R.id.wv_html);
		titleView = (TextView) findViewById(R.id.tv_web_title);
		leftView = (TextView) findViewById(R.id.tv_web_left);
		rightView = (TextView) findViewById(R.id.tv_web_right);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient, links open inside this WebView instead of going to another
		// app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleView.setText(title);
			}
		});

		// Replies to BusinessHelper calls that pass this activity and a request code arrive here
		// on the main thread.
		setMyHander(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REQUEST_POST) {
					onPostLoaded((JSONObject) msg.obj);
				}
			}
		});

		Bundle extras = getIntent().getExtras();
		String url = extras == null ? null : extras.getString("url");
		String postId = extras == null ? null : extras.getString("post_id");
		// "url" wins over "post_id"; with neither extra the WebView stays blank.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else if (postId != null) {
			// The loading dialog stays up until onPostLoaded dismisses it.
			showDialogLoading();
			BusinessHelper.getRecentPost(postId, SharedPrefUtil.getUid(this),
					SharedPrefUtil.getToken(this), this, REQUEST_POST);
		}
	}

	private void onPostLoaded(JSONObject result) {
		dismissDialog();
		try {
			// ret 0 means success, and the page url sits at data.post_info.url; any other ret
			// shows the server's msg and leaves the page blank.
			if (result.getInt("ret") == 0) {
				webView.loadUrl(result.getJSONObject("data")
						.getJSONObject("post_info").getString("url"));
			} else {
				Toast.makeText(this, result.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftView) {
			onBackPressed();
		} else if (v == rightView) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// For example, after following two links Back returns to the previous page twice, and the
		// third press closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
