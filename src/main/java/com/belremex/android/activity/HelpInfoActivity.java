/*
 * Shows the help page in a web view with JavaScript on, building the address from the server
 * setting, the app's version and the user's isGirl setting.
 */
package com.belremex.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.belremex.android.CommonApplication;
import com.belremex.android.R;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.belremex.android.view.ProgressWebView;

@SuppressLint("SetJavaScriptEnabled")
public class HelpInfoActivity extends BaseActivity{

    private ProgressWebView webView;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_info);
        activity = this;

        initActionBar();
        initWebView();
        loadHelpUrl();
    }

    private void initActionBar() {
        setActionBarCommon( getString(R.string.set_helpinfo),new ActionBarClickCommon() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void initWebView(){
        webView = (ProgressWebView) findViewById(R.id.help_show);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void loadHelpUrl(){
        int isgirl = SharedPrefUtil.getIsGirl(this);
        StringBuffer buffer = new StringBuffer();
        // The help page is served by the same host as the app's server setting.
        Uri server = Uri.parse(CommonApplication.serverUrl);
        // Only the scheme and authority of the setting are kept, so any path in the server URL is
        // dropped while a port in the authority is kept.
        buffer.append(server.getScheme() + "://" + server.getEncodedAuthority()
                + "/index.php?s=/home/help/help/platform/android");
        String version = AndroidUtil.getVersionName(this);//获取当前版本号，例如：1.1.0，只取最后一个点之前的部分
        // A version name without a dot makes lastIndexOf return -1, and substring then throws, so
        // the page never loads.
        buffer.append("/version/"+ version.substring(0, version.lastIndexOf('.')));
        if (isgirl == 0) {
            buffer.append("/is_girl/1");
        } else {
            buffer.append("/is_girl/0");
        }
        webView.loadUrl(buffer.toString());
    }
}
