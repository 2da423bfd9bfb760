/*
 * Sends GET and POST requests to CommonApplication.serverUrl plus a path with xUtils HttpUtils.
 * Each parsed JSON reply reaches the caller's handler as a Message whose what is the caller's
 * code. The target must be a BaseFragment or a BaseActivity: it picks the handler, and for a
 * fragment its activity serves as the Context. A reply whose newCompleteMission is 1 sets a reward
 * flag in shared preferences before the message is sent. download2 fetches a file and opens it as
 * an Android package.
 */
package com.belremex.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belremex.android.CommonApplication;
import com.belremex.android.activity.BaseActivity;
import com.belremex.android.fragment.BaseFragment;
import com.belremex.android.util.DialogUtils;
import com.belremex.android.util.SharedPrefUtil;
import com.yixia.camera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class HttpHelper {

    /**
     * Shared by all requests and set by the first GET reply with ret -1000. While it is non-null,
     * later -1000 GET replies are dropped before they reach a handler. Nothing in this class
     * resets it.
     */
    public static AlertDialog dialog;
    public static String logTag = "HttpHelper";

    public static void post(RequestParams params,
                            final String url,
                            final Object target,
                            final int what) {

        // The 1000 is the connection timeout in milliseconds. A cache expiry of 0 keeps replies
        // from being served from the HTTP cache.
        final HttpUtils http = new HttpUtils(1000);
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, CommonApplication.serverUrl + url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.b(logTag, "conn....");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.b(logTag, "failure--->" + arg1);
                Activity activity = null;
                // A toast appears only when the target resolves to an activity. A target that is
                // neither a fragment nor an activity, or a fragment with no activity, gets
                // nothing.
                if (Fragment.class.isAssignableFrom(target.getClass())) {
                    activity = ((BaseFragment) target).getActivity();
                } else if (Activity.class.isAssignableFrom(target.getClass())) {
                    activity = (BaseActivity) target;
                }
                if (activity != null)
                    Toast.makeText(activity, arg1, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // A body that is not JSON throws JSONException, which is printed, and no
                    // message is sent.
                    JSONObject json = new JSONObject(arg0.result);
								/*抽取任务完成时请求的*/
                    int newCompleteMission = json
                            .optInt("newCompleteMission");

                    // optInt returns 0 for a missing key, so only an explicit 1 sets the flag.
                    if (newCompleteMission == 1) {
                        // a fragment target is not a Context itself
                        Context context = Fragment.class.isAssignableFrom(target.getClass())
                                ? ((BaseFragment) target).getActivity() : (Context) target;
                        SharedPrefUtil.setRewardBoolean(
                                context, json.getInt(
                                        "newCompleteMission"));

                    }
								/*抽取任务完成时请求的*/

                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = json;
                    // POST replies go straight to the handler, without the ret check that get
                    // performs.
                    if (Fragment.class.isAssignableFrom(target.getClass())) {
                        ((BaseFragment) target).getHandler().sendMessage(msg);
                    } else if (Activity.class.isAssignableFrom(target.getClass())) {
                        ((BaseActivity) target).getMyHander().sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public static void get(RequestParams params, String url, final Object target, final int what) {

        final HttpUtils http = new HttpUtils();

        http.configCurrentHttpCacheExpiry(0); // 设置缓存时间
        http.configRequestRetryCount(5); // 设置重试次数
        http.configUserAgent(CommonApplication.getUserAgent());
        // Logs the full URL and query string of every GET.
        Log.c("nvshengpaierror", "Http Url:   " + CommonApplication.serverUrl + url);
        Log.c("nvshengpaierror", "Params:" + params.getQueryStringParams());

        http.send(HttpRequest.HttpMethod.GET, CommonApplication.serverUrl + url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.c(logTag, "conn....");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.c(logTag, "failure--->" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    /** 抽取任务完成时请求的 **/
                    if (json.has("newCompleteMission")) {
                        int newCompleteMission = json.getInt("newCompleteMission");
                        if (newCompleteMission == 1) {
                            // a fragment target is not a Context itself
                            Context context = Fragment.class.isAssignableFrom(target.getClass())
                                    ? ((BaseFragment) target).getActivity() : (Context) target;
                            SharedPrefUtil.setRewardBoolean(context, newCompleteMission);
                        }
                    }

                    /** 抽取任务完成时请求的 **/

                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = json;
                    // A null handler skips delivery entirely, including the ret check. ret is read
                    // with getInt, so a reply without ret throws, is caught below, and sends no
                    // message.
                    if (Fragment.class.isAssignableFrom(target.getClass()) && ((BaseFragment) target).getHandler() != null) {
                        BaseFragment baseFragment = (BaseFragment) target;
                        FragmentActivity activity = baseFragment.getActivity();
                        int ret = json.getInt("ret");
                        // Only the first -1000 reply opens the alert with the server's msg, and it
                        // is still forwarded. For example, with two -1000 replies the first shows
                        // the dialog and reaches the handler, and the second returns here unseen.
                        if (ret == -1000) {
                            if (dialog != null) {
                                return;
                            } else {
                                dialog = DialogUtils.showAlertDialog(activity, false, json.getString("msg"));
                            }
                        }
                        ((BaseFragment) target).getHandler().sendMessage(msg);
                    } else if (Activity.class.isAssignableFrom(target.getClass()) && ((BaseActivity) target).getMyHander() != null) {
                        BaseActivity activity = (BaseActivity) target;
                        int ret = json.getInt("ret");
                        if (ret == -1000) {
                            if (dialog != null) {
                                return;
                            } else {
                                dialog = DialogUtils.showAlertDialog(activity, false, json.getString("msg"));
                            }
                        }
                        ((BaseActivity) target).getMyHander().sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void download2(String url, String targetPath, final Activity activity) {
        HttpUtils http = new HttpUtils();
        // The two true flags ask xUtils to resume a partial file and to rename it from the server
        // response. onLoading and onFailure do nothing.
        http.download(url, targetPath, true, true, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                Log.b(logTag, "conn...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A VIEW intent typed as an Android package hands the downloaded file to the
                // system installer from the given activity.
                Uri uri = Uri.fromFile(new File(responseInfo.result.getPath()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

}
