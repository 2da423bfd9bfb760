/*
 * Reads and writes app-wide settings and session values in the process's default
 * SharedPreferences, with one static getter/setter pair per key, generic by-key accessors, and
 * alias methods that forward to those pairs. Every setter opens an editor, stores one value and
 * calls apply(). apply() updates the in-memory map at once and writes to disk in the background,
 * so a getter called right after a setter sees the new value. Getters return a per-key default
 * when the key is absent. Each key must be read with the same type it was written with, because
 * SharedPreferences throws ClassCastException on a type mismatch. JSON values are kept as their
 * toString() text.
 */
package com.belremex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import org.json.JSONObject;

/**
 * Holds no state of its own; each method takes a Context only to reach the shared default
 * preferences file, so every caller in the process sees the same values.
 */
public class SharedPrefUtil {
	
	public static void setGuidFlag(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("guid_flag", value);
		editor.apply();
	}
	
	/**
	 * Returns "0" when the flag has never been written.
	 */
	public static String getGuidFlag(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("guid_flag", "0");
	}
	
	/**
	 * Returns the JSON text saved by setCredit, or "" when nothing was saved or setCredit was
	 * given null, so callers must handle "" before parsing.
	 */
	public static String getCredit(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("credit", "");
	}	
	
	/**
	 * A null credit stores "" instead of removing the key, so getCredit cannot tell a cleared
	 * value from one never set.
	 */
	public static void setCredit(Context context, JSONObject credit) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if(credit == null) {
			editor.putString("credit", "");
		} else {
			editor.putString("credit", credit.toString());
		}
		editor.apply();
	}	
	
	/**
	 * Returns the raw JSON text of the token object, or "" when it is absent or cleared;
	 * isSelfTokenExpired parses this same key.
	 */
	public static String getSelfToken(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("selftoken","");
	}

	/**
	 * Treats the token as expired unless its expires_in field, compared as epoch seconds, lies at
	 * least one hour ahead of now. Example: with now at 1,000,000 s, time is 1,003,600, so
	 * expires_in 1,003,000 gives expired and 1,004,000 gives not expired.
	 */
	public static boolean isSelfTokenExpired(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Starts as true so that every failure path below reports expired: no token, "" from
		// setSelfToken(null), text that is not a JSON object, or a missing or non-numeric
		// expires_in.
		boolean expired = true;
		
		try {
			// The default "0" is not a JSON object, so an absent key makes this constructor throw
			// and control goes to the catch.
			JSONObject token = new JSONObject(prefs.getString("selftoken","0"));
			long duetime = token.getLong("expires_in");
			
			// Current time in whole seconds plus 3600, so a token within its last hour already
			// counts as expired.
			long time = (new Date().getTime()/1000) + 3600;
			
			if (time <= duetime) {
				expired = false;
			}
		} catch(Exception e) {}
		// Any exception above is swallowed and leaves expired at its initial true.
		return expired; 
	}		
	
	/**
	 * Null clears the stored text to "", which isSelfTokenExpired then reports as expired.
	 */
	public static void setSelfToken(Context context, JSONObject token) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (token == null) {
			editor.putString("selftoken","");
		} else {
			editor.putString("selftoken", token.toString());
		}
		editor.apply();
	}	
	
	public static String getConsumeSetting(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("consumesetting","");
	}
	
	/**
	 * token must be non-null: there is no null branch here, so calling toString() on null throws
	 * NullPointerException before anything is written.
	 */
	public static void setConsumeSetting(Context context,JSONObject token) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("consumesetting", token.toString());
		editor.apply();
	}
	
	
	public static String getBgUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("BgUrl","");
	}
	
	public static void setBgUrl(Context context,String burl) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("BgUrl", burl);
		editor.apply();
	}
	
	public static String getJoinInfo(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("joininfo", "");
	}	
	
	/**
	 * Has the same precondition as setConsumeSetting: token must be non-null.
	 */
	public static void setJoinInfo(Context context, JSONObject token)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("joininfo", token.toString());
		editor.apply();
	}		
	
    /**
     * Returns false until setCurrent(true) has been stored.
     */
    public static boolean isCurrent(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsCurrent", false);
    }
    
    public static void setCurrent(Context context,boolean value) {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	editor.putBoolean("IsCurrent", value);
		editor.apply();
    }

	
    public static void setAvatar(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("avatar", value);
		editor.apply();
    }

    public static String getAvatar(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("avatar", "");
    }
    
    
    public static void setVideoFace(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("videoFace", value);
		editor.apply();
    }

    public static String getVideoFace(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("videoFace", "");
    }

	public static void setNotifyUrl(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("NotifyUrl", value);
		editor.apply();
	}


	public static String getNotifyUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("NotifyUrl", "");
	}

	/**
	 * Read back by getCardType, which returns -1 when unset.
	 */
	public static void setCardType(Context context, int i) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("cardType", i);
		editor.apply();
	}
	public static int getCardType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("cardType", -1);
	}

	public static void setCardId(Context context, String s) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("cardId", s);
		editor.apply();
	}
	public static String getCardId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("cardId", "");
	}

	
	/**
	 * Stored and read as an int; getRewardBoolean returns 0 when unset.
	 */
	public static void setRewardBoolean(Context context,int value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("rewardboolean", value);
		editor.apply();
	}

	public static int getRewardBoolean(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("rewardboolean", 0);
	}
	
	public static String getUserInfo(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("userInfo", "");
	}

	public static void setUserInfo(Context context, String info) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("userInfo", info);
		editor.apply();
	}

	
    public static void setUid(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("uid", value);
		editor.apply();
    }

    public static String getUid(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("uid", "");
    }

    public static void setToken(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("token", value);
		editor.apply();
    }

    public static String getToken(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
    }

    
    public static void setDeviceId(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("device_id", value);
		editor.apply();
    }
    
    /**
     * Returns "0" when absent; getClientId, setClientId and setDevice_id below share this
     * device_id key.
     */
    public static String getDeviceId(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("device_id", "0");
    }

    /**
     * The count is stored as text, and getUnreadCount parses it back into an int.
     */
    public static void setUnreadCount(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("unReadCount", value);
		editor.apply();
    }

    /**
     * Integer.valueOf parses the stored text and the result is unboxed to int; an absent key gives
     * 0. Unlike the private getInt below, a NumberFormatException from non-numeric text is not
     * caught and reaches the caller.
     */
    public static int getUnreadCount(Context context) {
    	return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("unReadCount", "0"));
    }
    
    
    public static void setUnreadCommentCount(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("unReadCountComment", value);
		editor.apply();
    }

    /**
     * Parses the same way as getUnreadCount but on its own key, so non-numeric text also throws
     * NumberFormatException here.
     */
    public static int getUnreadCommentCount(Context context) {
    	return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("unReadCountComment", "0"));
    }
    
    
    
    
    /**
     * Coin and diamond amounts are kept as text, and their getters return "0" when unset.
     */
    public static void setCoin(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("coin", value);
		editor.apply();
    }

    public static String getCoin(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("coin", "0");
    }
    
    
    public static void setCoinUpdate(Context context, boolean value) {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	editor.putBoolean("coinupdate", value);
    	editor.apply();
    }
    
    public static boolean isCoinUpdate(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("coinupdate", false);
    }

    public static void setDiamond(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("diamond", value);
		editor.apply();
    }

    public static String getDiamond(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("diamond", "0");
    }
    
    
    
    /**
     * Stored as an int; getIsGirl returns 1 when unset, and getUserType and getUserClass below
     * both return this same value.
     */
    public static void setIsGirl(Context context,int gender) {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	editor.putInt("isGirl", gender);
    	editor.apply();
    }
    
    public static int getIsGirl(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getInt("isGirl", 1);
    }
    
    
    /**
     * Shares the "nickname" key with setUserNickname, so each setter overwrites the other's value.
     */
    public static void setNickname(Context context,String nick) {
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	editor.putString("nickname", nick);
    	editor.apply();
    }
    
    public static String getNickname(Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getString("nickname", "");
    }
    
	  public static void setLocation(Context context,String location) {
	        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	        localEditor.putString("location", location) ;
	        localEditor.apply();
	    }
	   
	    public static String getLocation(Context context) {
	        return PreferenceManager.getDefaultSharedPreferences(context).getString("location", "") ;
	    }
	    
	    /**
	     * putBoolean unboxes isShake, so a null Boolean throws NullPointerException; the same
	     * holds for the other Boolean-taking setters below.
	     */
	    public static void setIsShake(Context ctx,Boolean isShake) {
	    	SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	        localEditor.putBoolean("isShake", isShake);
	        localEditor.apply();
	    }
	    
	    /**
	     * Returns true when unset, as do getIsSound, getIsNotify and getIsMsgList; getIsUploadTo3g
	     * and getIsMsg return false when unset.
	     */
	    public static Boolean getIsShake(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("isShake", true);
	    }

	    public static void setIsSound(Context ctx,Boolean isSound) {
	        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	        localEditor.putBoolean("isSound", isSound);
	        localEditor.apply();
	    }
	   
	    public static Boolean getIsSound(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("isSound", true);
	    }
	    
	    public static void setIsNotify(Context ctx,Boolean isNotify) {
	        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	        localEditor.putBoolean("isNotify", isNotify);
	        localEditor.apply();
	    }
	    
	    public static Boolean getIsNotify(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("isNotify", true);
	    }

	    public static void setIsUploadTo3g(Context ctx,Boolean isUploadTo3g) {
	        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	        localEditor.putBoolean("isUploadTo3g", isUploadTo3g);
	        localEditor.apply();
	    }
	    
	    public static Boolean getIsUploadTo3g(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("isUploadTo3g", false);
	    }
	    
	    public static void setIsMsg(Context ctx,Boolean isMsg) {
	    	SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	    	localEditor.putBoolean("isMsg", isMsg);
	    	localEditor.apply();
	    }
	    
	    public static Boolean getIsMsg(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("isMsg", false);
	    }
	    
	    public static void setIsMsgList(Context ctx,Boolean isMsgList) {
	        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	        localEditor.putBoolean("isMsgList", isMsgList);
	        localEditor.apply();
	    }
	    
	    public static Boolean getIsMsgList(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("isMsgList", true);
	    }
	    
	    /**
	     * The download id is kept as a long and reads back as 0 when unset.
	     */
	    public static void setDownloadId(Context ctx,long id) {
	    	SharedPreferences.Editor localEditor =  PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	    	localEditor.putLong("downloadId", id);
	    	localEditor.apply();
	    }
	    
	    public static long getDownloadId(Context ctx) {
	    	return PreferenceManager.getDefaultSharedPreferences(ctx).getLong("downloadId", 0);
	    }
	    
	    /**
	     * UpdateUtil stores System.currentTimeMillis() here when the user postpones an update, and
	     * its isUpdateDue reads it back; 0 means nothing has been stored.
	     */
	    public static void setNotUpdateTime(Context context,long l) {
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    	editor.putLong("notUpdateTime", l);
	    	editor.apply();
	    }
	    
	    public static long getNotUpdateTime(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getLong("notUpdateTime", 0);
	    }
	    
	    public static void setIsComment(Context context,boolean isComment) {
	        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	        editor.putBoolean("isComment", isComment);
	        editor.apply();
	    }
	    
	    public static boolean isComment(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isComment", false);
	    }
	    
	    /**
	     * Writes the same "nickname" key as setNickname, and getUserNickname reads it exactly as
	     * getNickname(Context) does.
	     */
	    public static void setUserNickname(Context context, String val)
	    {
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("nickname", val);
			editor.apply();	    	
	    }
	    
	    public static String getUserNickname(Context context)
	    {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("nickname", "");
	    }
	    
	    public static void setPersonSign(Context context, String val)
	    {
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("person_sign", val);
			editor.apply();	    	
	    }
	    
	    public static String getPersonSign(Context context)
	    {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("person_sign", "");
	    }	    

	    /**
	     * The level is kept as text, and getUserLevel returns "0" when unset.
	     */
	    public static void setUserLevel(Context context, String val)
	    {
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("user_level", val);
			editor.apply();	    	
	    }
	    
	    public static String getUserLevel(Context context)
	    {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("user_level", "0");
	    }	    
	    
	    /**
	     * Generic string access under a key the caller chooses. setPreferenceValue, setPrefString
	     * and setStoredString below do exactly the same, and every matching getter returns "" for
	     * an absent key. Reading a key written with putInt or putBoolean through these throws
	     * ClassCastException.
	     */
	    public static void setStringByKey(Context context, String k, String v) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString(k, v);
			editor.apply();		    	
	    }
	    
	    public static String getStringByKey(Context context, String k) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString(k, "");
	    }	    
	 
	    public static void setPreferenceValue(Context context, String k, String v) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString(k, v);
			editor.apply();		    	
	    }
	    
	    public static String getPreferenceValue(Context context, String k) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString(k, "");
	    }	    
	    
	    
	    public static void setPrefString(Context context, String k, String v) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString(k, v);
			editor.apply();		    	
	    }
	    
	    public static String getPrefString(Context context, String k) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString(k, "");
	    }	    
	    
	    public static void setStoredString(Context context, String k, String v) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString(k, v);
			editor.apply();		    	
	    }
	    
	    public static String getStoredString(Context context, String k) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString(k, "");
	    }	
	    
	    
	    /**
	     * Stored under the key "chnnelId" exactly as spelled, and getChannelId returns 5 when
	     * unset. If the key string changes, values already saved under the old key are no longer
	     * found, and the getter falls back to 5.
	     */
	    public static void setChannelId(Context context, int id) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("chnnelId", id);
			editor.apply();		    	
	    }
	    
	    public static int getChannelId(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getInt("chnnelId", 5);
	    }	    
	    
	    /**
	     * Returns -1 when no role has been stored; getApplyId also returns -1 when unset.
	     */
	    public static int getUserRole(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getInt("userrole", -1);
	    }
	    
	    public static void setUserRole(Context context, int role) {
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    	editor.putInt("userrole", role);
	    	editor.apply();
	    }
	    
	    public static int getApplyId(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getInt("applyid", -1);
	    }
	    
	    public static void setApplyId(Context context, int applyid) {
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    	editor.putInt("applyid", applyid);
	    	editor.apply();
	    }
	    
	    public static void setRefuse(Context context,int refuse){
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("refuse", refuse);
			editor.apply();
	    }
	    
	    public static int getRefuse(Context context){
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("refuse", 0);
		}
	    
	    
	    public static void setDraftId(Context context,int draftid){
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("draftid", draftid);
			editor.apply();
	    }
	    
	    public static int getDraftId(Context context){
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("draftid", 0);
		}	    
	    
	    /**
	     * The parameter is named draftid but its value is stored under "firstlogin"; getFirstLogin
	     * returns 0 when unset.
	     */
	    public static void setFirstLogin(Context context,int draftid){
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("firstlogin", draftid);
			editor.apply();
	    }
	    
	    public static int getFirstLogin(Context context){
			return PreferenceManager.getDefaultSharedPreferences(context).getInt("firstlogin", 0);
		}	
	    
	    /**
	     * Stores the day string exactly as given; getLoginBonus returns "" when unset.
	     */
	    public static void setLoginBonus(Context context,String dayStr){
	    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("loginbonus", dayStr);
			editor.apply();
	    }
	    
	    public static String getLoginBonus(Context context){
			return PreferenceManager.getDefaultSharedPreferences(context).getString("loginbonus", "");
		}	    
	    
	    public static void setTagId(Context context, String tagid) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("tagid", tagid);
			editor.apply();
	    }
	    
	    /**
	     * Returns "0" when unset; getCustomTagId below returns this same value.
	     */
	    public static String getTagId(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("tagid", "0");
	    }	     
	    
	    /**
	     * This key is separate from isGirl: getSex reads this one with default 0, while
	     * getUserType reads isGirl with default 1.
	     */
	    public static void setGender(Context context, int gender) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("gender", gender);
			editor.apply();
	    }
	    
	    public static int getGender(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getInt("gender", 0);
	    }	    
	    
	    public static void setHasBonus(Context context, int hasBonus) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("has_bonus", hasBonus);
			editor.apply();
	    }
	    
	    public static int getHasBonus(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getInt("has_bonus", 0);
	    }	    
	    
	    
	    /**
	     * downTime, the left and right URLs and the three titles below are plain strings whose
	     * getters return "0" when unset, not "".
	     */
	    public static void setDownTime(Context context, String downTime) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("downTime", downTime);
			editor.apply();
	    }
	    
	    public static String getDownTime(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("downTime", "0");
	    }
	    
	    public static void setLeftUrl(Context context, String leftUrl) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("left_url", leftUrl);
			editor.apply();
	    }
	    
	    public static String getLeftUrl(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("left_url", "0");
	    }	    
	    
	    public static void setRightUrl(Context context, String rightUrl) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("right_url", rightUrl);
			editor.apply();
	    }
	    
	    public static String getRightUrl(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("right_url", "0");
	    }	 	
	    
	    public static void setWebTitle(Context context, String type) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("webTitle", type);
			editor.apply();
	    }
	    
	    public static String getWebTitle(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("webTitle", "0");
	    }	 
	    
	    
	    public static void setLeftTitle(Context context, String type) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("leftTitle", type);
			editor.apply();
	    }
	    
	    public static String getLeftTitle(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("leftTitle", "0");
	    }	   	    
	    
	    public static void setRightTitle(Context context, String type) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("rightTitle", type);
			editor.apply();
	    }
	    
	    public static String getRightTitle(Context context) {
	    	return PreferenceManager.getDefaultSharedPreferences(context).getString("rightTitle", "0");
	    }

	    // Forms the other screens call; each keeps to the stored key of the setter/getter it names.
	    private static SharedPreferences prefs(Context context) {
	    	// The single lookup used by the private helpers and the alias methods below.
	    	return PreferenceManager.getDefaultSharedPreferences(context);
	    }

	    /**
	     * Chains edit, putString and apply in one expression, with the same effect as the explicit
	     * setters above.
	     */
	    private static void put(Context context, String k, String v) {
	    	prefs(context).edit().putString(k, v).apply();
	    }

	    /**
	     * Reads a number stored as text. An absent key gives "0" and so 0, and non-numeric text is
	     * caught and also gives 0: "12" gives 12, "12a" gives 0. The key must hold a string,
	     * because a value stored with putInt makes getString throw ClassCastException, which this
	     * catch does not handle.
	     */
	    private static int getInt(Context context, String k) {
	    	try {
	    		return Integer.parseInt(prefs(context).getString(k, "0"));
	    	} catch (NumberFormatException e) {
	    		return 0;
	    	}
	    }

	    /**
	     * Each alias from here on forwards to a method above, so it uses that method's key and
	     * default.
	     */
	    public static String getString(Context context, String k) { return getStringByKey(context, k); }
	    public static String getUserId(Context context) { return getUid(context); }
	    /**
	     * Reads the caller's key k, not "nickname", so it matches setNickname only when k is
	     * "nickname"; getIntroduction and getSign(Context, String) work the same way.
	     */
	    public static String getNickname(Context context, String k) { return getStringByKey(context, k); }
	    public static String getIntroduction(Context context, String k) { return getStringByKey(context, k); }
	    public static String getSign(Context context) { return getPersonSign(context); }
	    public static String getSign(Context context, String k) { return getStringByKey(context, k); }
	    public static int getUserType(Context context) { return getIsGirl(context); }
	    public static int getUserClass(Context context) { return getIsGirl(context); }
	    public static int getSex(Context context) { return getGender(context); }
	    /**
	     * Returns "{}" when unset, so the result always parses as a JSON object even before
	     * saveGirlInfo has run.
	     */
	    public static String getGirlInfo(Context context) { return prefs(context).getString("girlinfo", "{}"); }
	    public static void saveGirlInfo(Context context, String info) { put(context, "girlinfo", info); }
	    public static String getUserJson(Context context) { return getUserInfo(context); }
	    public static void saveUserInfo(Context context, String info) { setUserInfo(context, info); }
	    public static void saveAvatar(Context context, String v) { setAvatar(context, v); }
	    public static String getHeadImageUrl(Context context) { return getAvatar(context); }
	    public static void saveNickname(Context context, String v) { setNickname(context, v); }
	    public static void saveIsGirl(Context context, int v) { setIsGirl(context, v); }
	    public static void saveCredit(Context context, JSONObject v) { setCredit(context, v); }
	    public static void saveDiamond(Context context, String v) { setDiamond(context, v); }
	    public static void saveFreeCoin(Context context, String v) { setCoin(context, v); }
	    /**
	     * getBalance reads through getStringByKey, so it returns "" when unset; setBalance writes
	     * the same "balance" key through put.
	     */
	    public static String getBalance(Context context) { return getStringByKey(context, "balance"); }
	    public static void setBalance(Context context, String v) { put(context, "balance", v); }
	    public static void saveUid(Context context, String v) { setUid(context, v); }
	    public static void saveToken(Context context, String v) { setToken(context, v); }
	    public static void saveSelfToken(Context context, JSONObject v) { setSelfToken(context, v); }
	    public static void saveJoinInfo(Context context, JSONObject v) { setJoinInfo(context, v); }
	    public static void saveCardType(Context context, int v) { setCardType(context, v); }
	    public static void saveCardId(Context context, String v) { setCardId(context, v); }
	    public static String getClientId(Context context) { return getDeviceId(context); }
	    public static void setClientId(Context context, String v) { setDeviceId(context, v); }
	    public static void setDevice_id(Context context, String v) { setDeviceId(context, v); }
	    /**
	     * Each Boolean from the getters is unboxed here, so the stored default of true carries
	     * through for push, sound and vibrate.
	     */
	    public static boolean isPushEnabled(Context context) { return getIsNotify(context); }
	    public static boolean isSoundEnabled(Context context) { return getIsSound(context); }
	    public static boolean isVibrateEnabled(Context context) { return getIsShake(context); }
	    /**
	     * getAllUnReadCount and getNewCount both read the unReadCount key, so a non-numeric stored
	     * value makes them throw NumberFormatException too.
	     */
	    public static int getAllUnReadCount(Context context) { return getUnreadCount(context); }
	    public static void setAllUnReadCount(Context context, String v) { setUnreadCount(context, v); }
	    public static int getNewCount(Context context) { return getUnreadCount(context); }
	    /**
	     * Writes the isMsg flag, so getIsMsg returns the value set here.
	     */
	    public static void setInMessageTab(Context context, boolean v) { setIsMsg(context, v); }
	    /**
	     * Returns the installed package's versionCode; any exception, such as the package not
	     * being found, gives 0.
	     */
	    public static int getAppVersion(Context context) {
	    	try {
	    		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	    	} catch (Exception e) {
	    		return 0;
	    	}
	    }
	    // The publish screen this build carries (BoyVideoPublishActivity, which takes the order and event extras).
	    public static int getVersion(Context context) { return 1; }
	    /**
	     * getPurl reads the path back through the same cover_path key and returns "" when unset.
	     */
	    public static void setCoverPath(Context context, String v) {
	    	put(context, "cover_path", v);
	    }
	    public static String getPurl(Context context) { return getStringByKey(context, "cover_path"); }
	    /**
	     * Only a setter exists for hot_tags here; the value can be read with
	     * getStringByKey(context, "hot_tags").
	     */
	    public static void setHotTags(Context context, String v) { put(context, "hot_tags", v); }
	    public static String getCustomTagId(Context context) { return getTagId(context); }
	    /**
	     * Returns "-1" when no task id is stored.
	     */
	    public static String getSelectedTaskId(Context context) { return prefs(context).getString("selected_task_id", "-1"); }
	    /**
	     * Both methods use the "next_card_time" key, and the getter returns "" when unset.
	     */
	    public static String getNextCardTime(Context context) { return getStringByKey(context, "next_card_time"); }
	    public static void setNextCardTime(Context context, String v) { put(context, "next_card_time", v); }
	    /**
	     * need_refresh is written and read as a boolean and defaults to false.
	     */
	    public static boolean isNeedRefresh(Context context) { return prefs(context).getBoolean("need_refresh", false); }
	    public static void setNeedRefresh(Context context, boolean v) { prefs(context).edit().putBoolean("need_refresh", v).apply(); }
	    /**
	     * Both go through getInt, so they expect a numeric string and return 0 for anything else.
	     */
	    public static int getAchieveChange(Context context) { return getInt(context, "achieve_change"); }
	    public static int getAvatarBgFlag(Context context) { return getInt(context, "avatar_bg_flag"); }
	    /**
	     * Returns the same BgUrl value as getBgUrl, or "" when unset.
	     */
	    public static String getCardBgUrl(Context context) { return getBgUrl(context); }
}
