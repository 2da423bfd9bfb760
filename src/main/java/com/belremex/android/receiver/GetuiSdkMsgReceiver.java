/*
 * Reacts to push SDK broadcasts only while a uid is stored. Action 10001 carries a byte payload.
 * Optional sound and vibration fire first, then the payload is parsed as JSON and handlePayload
 * rebroadcasts it in-process, acknowledges it to the SDK, refreshes the unread badge and, when it
 * has an act field, posts a tappable notification through showActionNotification. Action 10002
 * carries the client id, which the UpdateDeviceId task uploads together with the uid and token,
 * and which is cached in preferences. onReceive sets the notificationManager field that
 * showActionNotification uses, so that method works only after onReceive has run.
 */
package com.belremex.android.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.belremex.android.R;
import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity.cardshoot.CommentListActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.AndroidUtil;
import com.belremex.android.util.SharedPrefUtil;
import com.yixia.camera.util.Log;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GetuiSdkMsgReceiver extends BroadcastReceiver{
	/**
	 * Set on every broadcast that has extras and read later by showActionNotification.
	 */
	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = SharedPrefUtil.getUid(context);
		// Without a stored uid even the client id broadcast is ignored, so that id is neither
		// uploaded nor cached.
		if (id==null||id.equals("")) {//未登录
			return;
		}
		Bundle bundle = intent.getExtras();		
		if (bundle != null){
			// Must be assigned before handlePayload runs, because the notification path posts
			// through this field.
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			switch (bundle.getInt("action")) {
			case 10001:// 透传消息
				// With push disabled the whole payload is dropped: no sound, no local broadcast,
				// no SDK feedback and no notification.
				if (SharedPrefUtil.isPushEnabled(context)) {
					if(SharedPrefUtil.isSoundEnabled(context)){
						// Sound and vibration each post their own notification before the payload
						// is read, so they fire even when the payload is missing or not valid
						// JSON.
						playDefaultSound(context);
					}
					if (SharedPrefUtil.isVibrateEnabled(context)) {
						vibrateDevice(context);
					}
					byte[] payload = bundle.getByteArray("payload");
					if (payload != null) {
						// Decoded with the platform default charset.
						String data = new String(payload);
						try {
							JSONObject obj = new JSONObject(data);
							handlePayload(bundle,context, obj);
						} catch (JSONException e) {
							// Malformed JSON is only logged, and nothing else happens for that
							// message.
							e.printStackTrace();
						}
					}
				}
				break;
			case 10002:// 获取到clientid
				String cidString = bundle.getString("clientid");
				Log.c("------------------cid----------------------------------->", cidString);
				String p = SharedPrefUtil.getUid(context);
				String q = SharedPrefUtil.getToken(context);
				// The argument order uid, token, client id must match the params[0], params[1],
				// params[2] order in requestDeviceId.
				new UpdateDeviceId().execute(new String[] { p, q , cidString });
				// Cached right away, whatever the upload result turns out to be.
				SharedPrefUtil.setClientId(context, cidString);
				break;
			}
		}
	}
	/*
	 * 根据消息类型判断是否是特殊消息，特殊消息需要生成一条通知，通知中可直接执行一个intent进入各种页面
	 */
	private void showActionNotification(JSONObject obj, Context context) {
		// Each act value picks the target activity, title and notification id, and any other act
		// returns without notifying. Acts 2 and 5 share the default id, so a new chat reply
		// replaces a pending comment-reply notification and the other way round.
		try {
			String content;
			PendingIntent pIntent;
			int notification_id=0x888881;
			Intent notifyIntent;
			int auto_cancel = 1;
			String msg_title;
			int act = obj.getInt("act");
			switch (act) {
			case 2:// 聊天回复
				notifyIntent = new Intent(context, CommonChatActivity.class);
				notifyIntent.putExtra("type", act);
				MessageBean message = new MessageBean();
				// A missing uid throws JSONException, which is caught below, so no notification is
				// shown.
				message.setTargetUid(obj.getString("uid"));
				notifyIntent.putExtra("messageBean", message);
				msg_title="有用户发消息给您";
				content = obj.optString("content");
				break;
			case 5:// 评论回复
				notifyIntent = new Intent(context, CommentListActivity.class);
				content = obj.optString("content");
				msg_title="您有新的评论被回复";
				break;
			case -1:// 拍么小秘书消息
				notifyIntent = new Intent(context, CommonChatActivity.class);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				content = obj.optString("content");
				notifyIntent.putExtra("type", act);
				notification_id = 0x888886;
				msg_title = "拍么小秘书发来一条消息";
				break;
			case 0://话题新消息或者系统消息
				
				if (obj.has("type")) {
					obj.optInt("type");
				}
				notifyIntent = new Intent(context, CommonChatActivity.class);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notifyIntent.putExtra("type", act);
				// notify_type comes from the field of that name when present. Otherwise type 100
				// or 101 maps to 4, and any other type, or no type at all, returns with no
				// notification. For example, {"act":0,"type":101} yields notify_type 4.
				int notify_type = 0;
				if (obj.has("notify_type")) {
					notify_type = obj.getInt("notify_type");
				}else{
					if(obj.has("type")){
						int type = obj.getInt("type");
						if(type==100||type==101){
							notify_type=4;
						}else{
							return ;
						}
					}else{
						return ;
					}
				}
				notifyIntent.putExtra("notify_type", notify_type);
				content = obj.optString("content");
				notification_id = 0x888885;
				msg_title = "您有一条新的系统消息";
				break;
			default:
				return;
			}
			// Every target activity receives BackHome set to 1.
			notifyIntent.putExtra("BackHome", 1);
			// The request code is the notification id. An existing matching PendingIntent has its
			// extras replaced with the current ones.
			pIntent = PendingIntent.getActivity(context, notification_id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(context)
					.setAutoCancel(auto_cancel == 1 ? true : false)
					.setTicker("拍么给您发来一条新消息")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(msg_title)
					.setContentText(content)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pIntent).build();
			// A fixed id per kind of message replaces the previous notification of that kind
			// instead of stacking a new one.
			notificationManager.notify( notification_id , notification);
 		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the raw JSON to in-process receivers registered for nsp_action under json_str. It then
	 * reports code 90001 to the push SDK, using the taskid and messageid of the incoming
	 * broadcast.
	 */
	public void broadcastAndFeedback(Bundle bundle, Context context, String jsonString){
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("nsp_action");
		intent.putExtra("json_str", jsonString);
		localBroadcastManager.sendBroadcast(intent);

		String task_id = bundle.getString("taskid");
		String message_id = bundle.getString("messageid");
		int feedbackCode = 90001;
		//执行第三方回执
		boolean result = PushManager.getInstance().sendFeedbackMessage(
				context, task_id, message_id, feedbackCode);
		// The feedback result is only printed and never retried.
		System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
	}

	/**
	 * 使用默认消息声音提醒，仅声音
	 * @param context
	 * @return 通知的id
	 */
	public static int playDefaultSound(Context context){
		NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_SOUND;
		// The id is random and seeded from the current time, so separate calls normally get
		// different ids and do not replace each other. Two calls in the same millisecond get the
		// same seed and therefore the same id.
		int id = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
		notificationManager.notify(id, notification);
		return id;
	}

	/**
	 * 使用震动特效仅震动
	 * @param context
	 * @return 通知的id
	 */
	public static int vibrateDevice(Context context){
		NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// The pattern starts with the off delay: wait 500 ms, then vibrate for 500 ms.
		notification.vibrate = new long[]{500,500};
		int id = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
		notificationManager.notify(id, notification);
		return id;
	}
	public void handlePayload(Bundle bundle,Context context,JSONObject obj){
		// 发广播
		String act = AndroidUtil.getTopActivityName(context);
		// The broadcast and SDK feedback happen for every parsed payload, before the badge update
		// and the notification.
		broadcastAndFeedback(bundle ,context , obj.toString());

		// 有新的未读信息时更新
		if (act.contains("CommonChatActivity") || act.contains("CommonMainActivity")) {
			// The top activity is matched by substring, so any name containing CommonChatActivity
			// or CommonMainActivity enters here. The stored count is the fallback, and a readable
			// unread_count in the payload overrides it.
			int unread_No = SharedPrefUtil.getUnreadCount(context);
	
			if (obj.has("unread_count")) {
				try {
					unread_No = obj.getInt("unread_count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
			// 更新新信息个数
			if (unread_No != 0 && act.contains("CommonMainActivity")) {
				TextView tv = CommonMainActivity.newCountView;
				if (tv != null) {
					tv.setVisibility(View.VISIBLE);
					tv.setText(String.valueOf(unread_No));
					SharedPrefUtil.setUnreadCount(context, String.valueOf(unread_No));
				}
			}
		}		

		// 不管位于什么页面都提醒
		if (obj.has("act")) {
			showActionNotification(obj, context);
		}
	}
	/**
	 * Runs the device id upload off the main thread and logs the server result on the UI thread.
	 * As a non-static inner class it holds a reference to the receiver instance.
	 */
	public  class UpdateDeviceId extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestDeviceId(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleUploadResult(result);
		}

		protected JSONObject requestDeviceId(String... params) {
			return new BusinessHelper().updateDeviceId(params[0],params[1],params[2]);
		}

		protected void handleUploadResult(JSONObject json) {
			super.onPostExecute(json);
			if (json != null) {
				try {
					// ret 0 means success. Either way the outcome is only logged, and a null
					// response is silently skipped.
					int ret = json.getInt("ret");
					if (ret == 0) {
						Log.a("zhangsan---------------", "device_id上传成功！");
					} else {
						Log.a("zhangsan---------------", "device_id上传失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
