package com.belremex.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belremex.android.activity.CommonChatActivity;
import com.belremex.android.activity_common.CommonMainActivity;
import com.belremex.android.activity.MessageActivity;
import com.belremex.android.activity.GirlMainActivity;
import com.belremex.android.bean.ChatBean;
import com.belremex.android.bean.MessageBean;
import com.belremex.android.helper.BusinessHelper;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
	
	@Override  
    public void onReceive(Context context, Intent intent) {  
		 Bundle bundle = intent.getExtras();
	        switch (bundle.getInt("action")) {
	            case 10001:
	                // 获取透传数据
	            	byte[] payload = bundle.getByteArray("payload");
	            	if(payload != null){
	            		if(SharedPrefUtil.getIsNotify(context)){
							if(SharedPrefUtil.getIsSound(context)){
								playSound(context); 
							}
							if(SharedPrefUtil.getIsShake(context)){
								shake(context);
							}
						}
	            		String data = new String(payload);
	            		System.out.println("test1---------------data="+data);
	            		JSONObject result;
	            		try {
							result  = new JSONObject(data);
							int target_id = result.getInt("uid");
							if(result != null){
								String unread_count = result.getString("unread_count");
								String content = result.getString("content"); 
								String chat_id = result.getInt("chat_id")+"";
								String nickname = result.getString("nickname");
								String avatar = result.getString("avatar");
								String ctime = result.getString("time"); 
								result.getInt("act");
								//messageList  更新tab或者 chatList 
								
								if(SharedPrefUtil.getIsMsg(context)){//消息
									if(SharedPrefUtil.getIsMsgList(context)){//处于消息列表
										//查找该用户id，是否存在于基数
										if(MessageActivity.getInstance()!=null){
											MessageActivity cma = MessageActivity.getInstance();
											ArrayList<MessageBean> list = cma.messageList;
											Boolean isExist = false;
											for(MessageBean b:list){
												if(b.getTargetUid()!=null&&b.getTargetUid().equals(target_id+"")){
													isExist=true;
													b.setContent(content);
													b.setCtime(ctime);
													b.setUnreadCount(unread_count);
													break;
												}
											}
											if(isExist==false){
												MessageBean b = new MessageBean();
												b.setContent(content);
												b.setCtime(ctime);
												b.setAvatar(avatar);
												b.setNickname(nickname);
												b.setUnreadCount(unread_count);
												b.setTargetUid(target_id+"");
												b.setType(2);// a conversation, as the list's own rows
												list.add(b);
											}
											cma.mAdapter.notifyDataSetChanged();
										}
									}else{
										if(CommonChatActivity.getInstance()!=null){
											CommonChatActivity cca = CommonChatActivity.getInstance();  
											String uid = CommonChatActivity.getUid();
											if(Integer.valueOf(uid)==target_id){
												ChatBean b = new ChatBean();
												b.setContent(content);
												b.setCtime(System.currentTimeMillis()/1000+"");
												b.setFrom_uid(uid);
												b.setUid(uid);// whose homepage the avatar opens
												b.setTo_uid(SharedPrefUtil.getUid(context));
												b.setId(chat_id);
												b.setType("0");
												cca.chatList.add(b);
												cca.adapter.notifyDataSetChanged();
											}
										}
									}
									
									
									
								}else{//标记打上未读数量，标识
									SharedPrefUtil.setAllUnReadCount(context, unread_count);//所有未读数量
									int is_girl = SharedPrefUtil.getIsGirl(context);
									TextView tv = null;
									if(is_girl==1){
										tv = GirlMainActivity.tvNewCount;
									}else{ 
										tv = CommonMainActivity.newCountView;
									}
									if(tv.getVisibility()!=View.VISIBLE){ 
										tv.setVisibility(View.VISIBLE);
									} 
									tv.setText(unread_count);
								}
							}
						} catch (JSONException e) {
						e.printStackTrace();
					}
	            	}
	
	                break;
            case 10002:
                // 获取ClientID(CID)
            	 String cid = bundle.getString("clientid");
            	 SharedPrefUtil.setDevice_id(context, cid); 
                break;
            case 10006:
        		String appid = bundle.getString("appid");  
        		String taskid = bundle.getString("taskid");
        		String actionid = bundle.getString("actionid");
        		String result = bundle.getString("result");
        		long timestamp = bundle.getLong("timestamp");
        		
        		Log.d("GexinSdkDemo", "appid:" + appid);
        		Log.d("GexinSdkDemo", "taskid:" + taskid);
        		Log.d("GexinSdkDemo", "actionid:" + actionid);
        		Log.d("GexinSdkDemo", "result:" + result);
        		Log.d("GexinSdkDemo", "timestamp:" + timestamp);
        		break;
        		
            case 10004:
                String cell = bundle.getString("cell");

                Log.d("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
                break;
            default:
                break;
        }
    }
	
	public static int playSound(Context context){
		//声音提示
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
 		Notification nt = new Notification(); 
 		nt.defaults = Notification.DEFAULT_SOUND ; 
 		
 		int soundId = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE); 
		mgr.notify(soundId, nt); 
		return soundId;
	}

	public static int shake(Context context) {
		//震动提示
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
 		Notification notification = new Notification(); 
 		notification.vibrate = new long[]{500, 500};
 		int shakeId = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE); 
 		mgr.notify(shakeId, notification);
 		return shakeId; 
	}



	public class UpdateDeviceId extends AsyncTask<String,Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			BusinessHelper bh = new BusinessHelper();
			return bh.updateDeviceId(params[0],params[1],params[2]);
		} 
		@Override 
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result!=null){
				try {
					result.getInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
