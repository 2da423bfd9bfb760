/*
 * Wraps calls on the shared CommonApplication.vcopClient for a local video file and turns its
 * listener callbacks into Handler messages. uploadDraft and uploadApply build the same info map,
 * call startUpload, and store the string it returns as the bean's file id. The upload then reports
 * back only through callbacks. For progress those callbacks post what 100, for success 101 and for
 * failure 102, and resumeUpload adds 103 for exceptions. The static draftBean is the state that
 * the two entry points share with startUpload, which copies it when each upload begins.
 */
package com.belremex.android.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPException;
import com.iqiyi.sdk.android.vcop.util.VCOPUtil;
import com.belremex.android.CommonApplication;
import com.belremex.android.bean.ApplyBean;
import com.belremex.android.bean.DraftBean;
import com.yixia.camera.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AIQIYIHelper {
    /**
     * Set by uploadDraft and never cleared here. Callbacks from each startUpload post the draft
     * that was set when that upload started; uploadApply uploads post no draft.
     */
    static DraftBean draftBean = null;

    /**
     * 上传视频
     */
    public static DraftBean uploadDraft(DraftBean draft, final Handler handler) {
        // 上传参数
        AIQIYIHelper.draftBean = draft;
        // Both entry points send the same file_name; only the description differs.
        Map<String, String> videoInfoMap = new HashMap<String, String>();
        videoInfoMap.put("file_name", "示例应用");
        videoInfoMap.put("description", draft.getVideo_description());
        // draftBean is set before this call so that this upload's callbacks carry this draft; the
        // returned string becomes its file id.
        String fileId = startUpload(videoInfoMap, draft.getLocal_video_path(), handler);
        AIQIYIHelper.draftBean.setFile_id(fileId);
        return AIQIYIHelper.draftBean;
    }
    public static ApplyBean uploadApply(ApplyBean apply,final Handler handler){
        Map<String, String> videoInfoMap = new HashMap<String, String>();
        videoInfoMap.put("file_name", "示例应用");
        videoInfoMap.put("description", "报名视频");
        // Clears draftBean while startUpload runs so that this upload's callbacks carry the file
        // id string instead of a draft. It is then restored, so a draft set by an earlier
        // uploadDraft stays in place.
        DraftBean lastDraft = AIQIYIHelper.draftBean;
        AIQIYIHelper.draftBean = null;
        apply.setFile_id(startUpload(videoInfoMap,apply.getVideo_path(),handler));
        AIQIYIHelper.draftBean = lastDraft;
        return apply;
    }

    /**
     * 取消上传
     */
    public static boolean cancelUpload(String filePath, Context context) {
        // Success comes only when ReturnCode.a accepts the code returned by vcopClient.d. Either
        // way a text is passed to VCOPUtil.a, and on failure the code's b() value is also logged.
        ReturnCode ret = CommonApplication.vcopClient.d(filePath);
        boolean isSuccess = false;
        if (!ReturnCode.a(ret)) {
            VCOPUtil.a(context, "取消上传提示：取消失败！");
            Log.a("iqiyivcop", "取消上传的返回状态码:" + ret.b());
        } else {
            isSuccess = true;
            VCOPUtil.a(context, "取消上传提示：取消成功！");
        }
        return isSuccess;
    }

    /**
     * 开始上传
     */
    public static String startUpload(Map<String, String> videoInfo, String filePath, final Handler handler) {
        // Captured now, so a later uploadDraft or uploadApply that changes draftBean does not
        // change what this upload's callbacks post.
        final DraftBean currentDraft = draftBean;
        // The listener's string result goes straight back to the caller, which stores it as the
        // file id.
        return CommonApplication.vcopClient.a(filePath, videoInfo, new UploadResultListener() {
            @SuppressLint("UseValueOf")
            @Override
            public void a(String file_id, int percent) {
                // Progress messages carry only what 100 and the percent in arg1, with obj left
                // null.
                Message message = new Message();
                message.arg1 = new Integer(percent);
                message.what = 100;
                handler.sendMessage(message);
            }

            @Override
            public void a(String file_id, Bundle result) {
                // ReturnCode.c on the bundle's code string decides between what 101 and what 102.
                if (ReturnCode.c(result.getString("code"))) {
                    Message message = new Message();
                    message.what = 101;
                    // With no draft for this upload, obj is the file id. Otherwise it is the
                    // draft that was set when this upload started.
                    if (currentDraft == null) {
                        message.obj = file_id;
                    } else {
                        message.obj = currentDraft;
                    }
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 102;
                    // The failed draft, as the success branch hands it on.
                    message.obj = currentDraft == null ? file_id : currentDraft;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void a(VCOPException ex) {
                ex.printStackTrace();
                Message message = new Message();
                message.what = 102;
                // obj is this upload's draft, or null if it has none.
                message.obj = currentDraft;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 暂停上传
     */
    public static void pauseUpload(String filePath, Context context) {

        ReturnCode ret = CommonApplication.vcopClient.c(filePath);
        if (ReturnCode.a(ret)) {
            Toast.makeText(context, "暂停上传", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 恢复上传
     */
    public static void resumeUpload(final String filePath, final Handler handler) {

        // Unlike startUpload, this listener's result messages carry filePath as obj, while its
        // progress messages carry the file id. A receiver shared with startUpload must therefore
        // handle a draft, a file id or a path in obj.
        CommonApplication.vcopClient.a(filePath, new UploadResultListener() {

            /**
             * 上传进度回调
             */
            public void a(String file_id, int percent) {
                Log.a("progeress", "上传进度:" + percent);
                Message message = new Message();
                message.arg1 = new Integer(percent);
                message.what = 100;
                message.obj = file_id;
                handler.sendMessage(message);

            }

            /**
             * 上传结果回调
             */
            public void a(String file_id, Bundle result) {
                if (ReturnCode.c(result.getString("code"))) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = filePath;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 102;
                    message.obj = filePath;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void a(VCOPException ex) {
                // Exceptions post what 103. arg1 becomes 100, 101, 102 or 113 for the four listed
                // codes and stays at the Message default of 0 for any other code.
                Message message = new Message();
                message.what = 103;
                if (ex.a().compareTo("Q00001") == 0) {
                    message.arg1 = 100;
                } else if (ex.a().compareTo("C00004") == 0) {
                    message.arg1 = 101;
                } else if (ex.a().compareTo("C00001") == 0) {
                    message.arg1 = 102;
                } else if (ex.a().compareTo("C00002") == 0) {
                    message.arg1 = 113;
                }
                message.obj = filePath;
                handler.sendMessage(message);
            }
        });

    }
}
