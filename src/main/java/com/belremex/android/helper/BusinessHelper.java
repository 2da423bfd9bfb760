/*
 * Builds the app's server API requests, one method per endpoint, each turning its arguments into
 * named request parameters. The static methods fill an xUtils RequestParams with query-string
 * parameters and pass it, with the caller object and request code, to HttpHelper.get, so they
 * return nothing; the private get helper does the same from key/value pairs. The instance methods
 * instead append /key/value segments to baseUrl, either by hand or through the private fetch
 * helper, and return the JSONObject from HttpClientHelper.getJsonObject. Many methods first store
 * their path in the shared static apiPath, which each such call overwrites. Many later methods
 * only forward to earlier ones under another name or argument order.
 */
package com.belremex.android.helper;

import android.app.Activity;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.belremex.android.CommonApplication;
import com.belremex.android.bean.gift.ShopGiftRequestParams;
import com.belremex.android.interent.HttpClientHelper;
import com.belremex.android.util.SharedPrefUtil;

import org.json.JSONObject;

public class BusinessHelper {
	/**
	 * Copied from CommonApplication.baseUrl once, when the class initializes, so later changes
	 * there are not seen here. The static request methods pass only relative paths to HttpHelper,
	 * while fetch and the hand-built fetch* URLs read this field at call time.
	 */
	public static String baseUrl = CommonApplication.baseUrl;
	/**
	 * Holds a relative path when a static method wrote it last, or baseUrl plus the path when a
	 * URL builder did. Each writer reads it back straight away, so nothing depends on the value
	 * left by an earlier call.
	 */
	private static String apiPath = "";

	/**
	 * The type decides which entries of additionals are read, so the array has a required minimum
	 * length for each case. With "nsp" it needs at least 2 entries (uname, password). Any other
	 * type needs 5 (openid, access_token, expires_in, nickname, avatar), and "weixin" needs a
	 * sixth for unionid. With too few entries, the method throws ArrayIndexOutOfBoundsException
	 * before any request is sent. A null type throws NullPointerException at the first equals
	 * check.
	 */
	public static void login(String type, String isGirl, String deviceId,
			String appVersion, String channel, String imei, Object context,
			int requestCode, String... additionals) {
		apiPath = "user/login";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);

		// The literal comes first in neither comparison, so the type must be non-null. For
		// example, type "weixin" with six extras sends six identity parameters, while any other
		// non-"nsp" type sends the first five and ignores the rest.
		if (type.equals("nsp")) {
			params.addQueryStringParameter("uname", additionals[0]);
			params.addQueryStringParameter("password", additionals[1]);

		} else {
			params.addQueryStringParameter("openid", additionals[0]);
			params.addQueryStringParameter("access_token", additionals[1]);
			params.addQueryStringParameter("expires_in", additionals[2]);
			params.addQueryStringParameter("nickname", additionals[3]);
			params.addQueryStringParameter("avatar", additionals[4]);
			if (type.equals("weixin")) {
				params.addQueryStringParameter("unionid", additionals[5]);
			}
		}

		// These device fields are added after the branch for every login type, and platform is
		// always the literal "android".
		params.addQueryStringParameter("platform", "android");
		params.addQueryStringParameter("device_id", deviceId);
		params.addQueryStringParameter("app_version", appVersion);
		params.addQueryStringParameter("channel", channel);

		params.addQueryStringParameter("imei", imei);
		// A null isGirl leaves is_girl out of the request entirely. Any non-null value, even an
		// empty string, is sent as given.
		if (isGirl != null) {
			params.addQueryStringParameter("is_girl", isGirl);
		}
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Sends the third-party identity (type, openid, token, expiry) on its own, with no device
	 * fields and no uid.
	 */
	public static void checkRegister(String type, String openid,
			String access_token, String expires_in, Object context,
			int requestCode) {
		apiPath = "user/checkRegister";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("openid", openid);
		params.addQueryStringParameter("access_token", access_token);
		params.addQueryStringParameter("expires_in", expires_in);

		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Needs no uid or token. It sends only the fixed "android" platform plus the device, version
	 * and channel values, the same four fields login adds after its type branch.
	 */
	public static void guestLogin(String deviceId, String appVersion,
			String channel, Object context, int requestCode) {
		apiPath = "user/guest";
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("platform", "android");
		params.addQueryStringParameter("device_id", deviceId);
		params.addQueryStringParameter("app_version", appVersion);
		params.addQueryStringParameter("channel", channel);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void touchLogin(String uid, String typeId, Object context,
			int requestCode) {
		apiPath = "user/touchLogin";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("type_id", typeId);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The RequestParams is left empty, so the path alone identifies this request.
	 */
	public static void getSettings(Object context, int requestCode) {
		apiPath = "system/getsetting";
		RequestParams params = new RequestParams();
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The path is sent with its capital "User" as written; the same path is used by
	 * getPhotoUploadArgs further down.
	 */
	public static void uploadPhoto(String orderIndex, String uid,
			String token, Object context, int requestCode) {
		apiPath = "User/uploadPhotoNew";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_index", orderIndex);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The int page values become decimal strings through String.valueOf; for example, pageIndex 2
	 * and pageSize 20 are sent as "2" and "20".
	 */
	public static void getItemsList(int pageIndex, int pageSize, String uid,
			String token, Object context, int requestCode) {
		apiPath = "user/getItemsList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
		params.addQueryStringParameter("page_size", String.valueOf(pageSize));
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getExchangeHistory(int pageIndex, int pageSize,
			String uid, String token, Object context, int requestCode) {
		apiPath = "user/exchangeHistory";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void submitExchange(String uid, String token, String itemId,
			Object context, int requestCode) {
		apiPath = "user/submitExchange";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("item_id", itemId);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getNewActivity(String uid, String token, Object context,
			int requestCode) {
		apiPath = "plaza/getActivityNew";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getOverdueActivities(int pageIndex, int pageSize,
			String uid, String token, Object context, int requestCode) {
		apiPath = "plaza/getOverdueActivity";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getResume(String uid, String token, Object context,
			int requestCode) {
		apiPath = "member/resume";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getH5(String uid, String token, Object context,
			int requestCode) {
		apiPath = "system/getH5";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The first argument is sent under the key cardID, not under a video key.
	 */
	public static void checkCardActivity(String vid, String uid, String token,
			Object context, int requestCode) {
		apiPath = "card/checkActivity";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cardID", vid);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getNewVersion(String versionNum, String platform,
			String isGirl, String uid, Object context, int requestCode) {
		apiPath = "system/getNewVersion";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("version_num", versionNum);
		params.addQueryStringParameter("platform", platform);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * A null fromTime leaves out from_time; limit, uid and token are always added. isGirl must be
	 * non-null because equals is called on it. The value "2" is never forwarded, so "2" sends no
	 * is_girl at all, while "0" or "1" would be sent as is_girl.
	 */
	public static void getPushVideoList(String fromTime, String limit,
			String isGirl, String uid, String token, Object context,
			int requestCode) {
		apiPath = "card/getPushVideoList";
		RequestParams params = new RequestParams();
		if (fromTime != null) {
			params.addQueryStringParameter("from_time", fromTime);
		}
		params.addQueryStringParameter("limit", limit);
		if (!isGirl.equals("2")) {
			params.addQueryStringParameter("is_girl", isGirl);
		}
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getRecentPost(String postId, String uid, String token,
			Object context, int requestCode) {
		apiPath = "system/getrecentpost";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("post_id", postId);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getRecentPostList(String uid, String token,
			Object context, int requestCode) {
		apiPath = "system/getrecentpostlist";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * limitId is sent as target_uid. fromTime and limit are each optional and left out when null.
	 * Whenever from_time is added, it is also written to the error log.
	 */
	public static void getHomepageVideoList(String limitId, String fromTime,
			String limit, String uid, String token, Object context,
			int requestCode) {
		apiPath = "member/getHomepageVideoList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", limitId);
		if (fromTime != null) {
			params.addQueryStringParameter("from_time", fromTime);
			Log.e("nvshengpaierror", "from_time:" + fromTime);
		}
		if (limit != null) {
			params.addQueryStringParameter("limit", limit);
		}
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getGirlHomepage(String limitId, String uid,
			String token, Object context, int requestCode) {
		apiPath = "member/getgirlhomepagenew";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", limitId);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getActivityList(String uid, String token,
			Object context, int requestCode) {
		apiPath = "video/getActivityList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Builds the same optional from_time and limit parameters as getHomepageVideoList but calls
	 * member/getHomePage and logs nothing. It differs from getHomePage further down only in the
	 * lower-case "member" and the two optional fields.
	 */
	public static void getHomePageByTime(String limitId, String fromTime,
			String limit, String uid, String token, Object context,
			int requestCode) {
		apiPath = "member/getHomePage";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", limitId);
		if (fromTime != null) {
			params.addQueryStringParameter("from_time", fromTime);
		}
		if (limit != null) {
			params.addQueryStringParameter("limit", limit);
		}
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The parameters are sent under other names than the arguments: cid becomes target_uid, choice
	 * becomes comment_id and vid becomes oid. reportComment forwards here in that same order.
	 */
	public static void denounceComment(String cid, String choice, String vid,
			String uid, String token, Object context, int requestCode) {
		apiPath = "user/denounceComment";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("target_uid", cid);
		params.addQueryStringParameter("comment_id", choice);
		params.addQueryStringParameter("oid", vid);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * rid equal to "0" means no re_id is sent. Any other value, for example "15", is added as
	 * re_id, so rid must not be null. pCA is only passed on to HttpHelper as the caller object.
	 * commentVideo and postComment both forward here unchanged.
	 */
	public static void sendVideoComment(String vid, String rid, String comment,
			String uid, String token, Object pCA, int requestCode) {
		apiPath = "message/sendComment";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("comment", comment);
		if (!rid.equals("0")) {
			params.addQueryStringParameter("re_id", rid);
		}
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	/**
	 * targetUid is optional and left out when null, while both page ints always go as decimal
	 * strings.
	 */
	public static void getGirlFansList(String targetUid, int pageIndex,
			int pageSize, String uid, String token, Object context,
			int requestCode) {
		apiPath = "user/getGirlFansList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		if (targetUid != null) {
			params.addQueryStringParameter("target_uid", targetUid);
		}
		params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
		params.addQueryStringParameter("page_size", String.valueOf(pageSize));
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Logs the path with vid and uid joined without a separator, for example "vid/12uid/34"; the
	 * token is not part of the log line.
	 */
	public static void getShareUrl(String vid, String uid, String token,
			Object context, int requestCode) {
		apiPath = "video/getshareurl";
		String requestInfo = "vid/" + vid + "uid/" + uid;
		Log.e("nvshengpaierror", apiPath + ":" + requestInfo);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * url is sent under the key comment and extra under error_code, alongside the video id and
	 * target platform.
	 */
	public static void shareVideo(String vid, String platform, String url,
			String extra, String uid, String token, Object context,
			int requestCode) {
		apiPath = "video/shareVideo";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("platform", platform);
		params.addQueryStringParameter("comment", url);
		params.addQueryStringParameter("error_code", extra);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void deleteFriend(String targetUid, String uid,
			String token, Object context, int requestCode) {
		apiPath = "member/deleteFriend";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("target_uid", targetUid);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * need_setmeta is always "0" and video_type always "4". The arguments map by position, not by
	 * name: denounceReason goes as server, token as description and token2 as the token. cover_id
	 * is sent only when it is neither null nor empty.
	 */
	public static void uploadVideo(String file_id, String denounceReason,
			String token, String cover_id, String uid, String token2,
			Object context, int requestCode) {
		apiPath = "Video/uploadVideo";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("need_setmeta", "0");
		params.addQueryStringParameter("file_id", file_id);
		params.addQueryStringParameter("server", denounceReason);
		params.addQueryStringParameter("description", token);
		if (cover_id != null && !cover_id.equals("")) {
			params.addQueryStringParameter("cover_id", cover_id);
		}
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token2);
		params.addQueryStringParameter("video_type", "4");
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The int type is reduced to a flag: 3 sends type "1", and every other value, for example 0 or
	 * 4, sends "0". The positional mapping matches uploadVideo, with denounceReason as server,
	 * token as description and token2 as the token, but need_setmeta and video_type are not sent.
	 */
	public static void uploadVideoForCard(String cardId, int type,
			String file_id, String denounceReason, String token,
			String cover_id, String uid, String token2, Object context,
			int requestCode) {
		apiPath = "Card/uploadVideoForCard";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cardID", cardId);
		params.addQueryStringParameter("file_id", file_id);
		params.addQueryStringParameter("server", denounceReason);
		params.addQueryStringParameter("description", token);
		if (cover_id != null && !cover_id.equals("")) {
			params.addQueryStringParameter("cover_id", cover_id);
		}
		if (type == 3) {
			params.addQueryStringParameter("type", "1");
		} else {
			params.addQueryStringParameter("type", "0");
		}
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token2);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * uid2 goes as target_uid and denounceReason as id, beside cardID and file_id. cover_id
	 * follows the same rule as the other uploads: it is sent only when non-null and non-empty.
	 */
	public static void uploadVideoForChat(String cardId, String uid2,
			String file_id, String denounceReason,
			String cover_id, String uid, String token2, Object context,
			int requestCode) {
		apiPath = "relation/uploadVideoForChat";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cardID", cardId);
		params.addQueryStringParameter("file_id", file_id);
		params.addQueryStringParameter("target_uid", uid2);
		if (cover_id != null && !cover_id.equals("")) {
			params.addQueryStringParameter("cover_id", cover_id);
		}
		params.addQueryStringParameter("id", denounceReason);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token2);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Unlike uploadVideoForChat it sends no cardID and no id. The path ends in a lower-case "self"
	 * and is sent exactly as written.
	 */
	public static void uploadVideoForChatSelf(String uid2, String file_id,
			String cover_id, String uid, String token, Object context,
			int requestCode) {
		apiPath = "relation/uploadVideoForChatself";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("file_id", file_id);
		params.addQueryStringParameter("target_uid", uid2);
		if (cover_id != null && !cover_id.equals("")) {
			params.addQueryStringParameter("cover_id", cover_id);
		}
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getMissionList(String uid, String token, Object context,
			int requestCode) {
		apiPath = "Mission/getMissionList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("uid", uid);

		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * The two ints are turned into strings by concatenation with "": tag 7 is sent as mission_id
	 * "7", and noticeFlag is sent as type.
	 */
	public static void getMissionReward(String uid, String token, int tag,
			int noticeFlag, Object context, int requestCode) {
		apiPath = "mission/getreward";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("mission_id", "" + tag);
		params.addQueryStringParameter("type", "" + noticeFlag);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getVideoRankAndValue(String eid, String uid,
			String token, Object context, int requestCode) {
		apiPath = "video/getVideoRankAndValue";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("vid", eid);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getVideoInfo(String eid, String uid, String token,
			Object context, int requestCode) {
		apiPath = "video/getVideoInfoNew";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("vid", eid);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getUserFriendsList(String limitId, String indexPage,
			String pageSize, String uid, String token, Object context,
			int requestCode) {
		apiPath = "member/getUserFriendsList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page_index", indexPage);
		params.addQueryStringParameter("page_size", pageSize);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("uid", uid);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * pageSize is sent under the key limit, not page_size, while indexPage goes as page_index.
	 */
	public static void getPersonCommentList(String indexPage, String pageSize,
			String uid, String token, Object context, int requestCode) {
		apiPath = "message/getpersoncommentlist";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page_index", indexPage);
		params.addQueryStringParameter("limit", pageSize);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void sendMessage(String targetUid, String content,
			String uid, String token, Object context, int requestCode) {
		apiPath = "relation/sendMessage";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("target_uid", targetUid);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void sendGolden(String targetUid, String content,
			String uid, String token, Object context, int requestCode) {
		apiPath = "message/sendGolden";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("target_uid", targetUid);
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * time is optional and left out when null, which getNotifyList relies on for its request.
	 * limit is always added.
	 */
	public static void getNotifyCommonList(String time, String limit,
			String uid, String token, Object context, int requestCode) {
		apiPath = "newmessage/getNotifyCommonList";
		RequestParams params = new RequestParams();
		if (time != null) {
			params.addQueryStringParameter("from_time", time);
		}
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Same parameter rule as getNotifyCommonList, against the conversation endpoint.
	 * getMessageList forwards here unchanged.
	 */
	public static void getConversationList(String time, String limit,
			String uid, String token, Object context, int requestCode) {
		apiPath = "relation/getConversationList";
		RequestParams params = new RequestParams();
		if (time != null) {
			params.addQueryStringParameter("from_time", time);
		}
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void newUploadUser(String indexPage, String pageSize,
			String flag, String uid, String token, Object context,
			int requestCode) {
		apiPath = "plaza/newUploadUser";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page_index", indexPage);
		params.addQueryStringParameter("page_size", pageSize);
		params.addQueryStringParameter("is_girl", flag);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * order is always "0", and cid is sent as target_uid. The parameters are identical to
	 * getMessageNew; only the endpoint path differs.
	 */
	public static void getMessage(String time, String limit, String cid,
			String uid, String token, Object context, int requestCode) {
		apiPath = "relation/getMessage";
		RequestParams params = new RequestParams();
		if (time != null) {
			params.addQueryStringParameter("from_time", time);
		}
		params.addQueryStringParameter("order", "0");
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", cid);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getMessageNew(String time, String limit, String cid,
			String uid, String token, Object context, int requestCode) {
		apiPath = "message/getMessageNew";
		RequestParams params = new RequestParams();
		if (time != null) {
			params.addQueryStringParameter("from_time", time);
		}
		params.addQueryStringParameter("order", "0");
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", cid);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Like every hand-built fetch* URL, each value is appended with no encoding, so it must
	 * already be a valid path segment without '/'. A null argument becomes the text "null" through
	 * string concatenation, whereas fetch drops null and empty values. For example, uid "42",
	 * token "t" and version "3.1" give baseUrl +
	 * "system/getRateList/uid/42/token/t/platform/android/version/3.1".
	 */
	public JSONObject fetchRateList(String uid, String token, String versionNum) {
		apiPath = baseUrl + "system/getRateList";
		StringBuffer url = new StringBuffer();
		url.append(baseUrl + "system/getRateList");
		url.append("/uid/" + uid);
		url.append("/token/" + token);
		url.append("/platform/" + "android");
		url.append("/version/" + versionNum);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		JSONObject jsonObject = httpClientHelper.getJsonObject(url.toString());
		return jsonObject;
	}

	// 充值
	public JSONObject fetchRecharge(String id, String price, String uid,
			String token) {
		// id is appended as rate_id and price as rmb, ahead of the uid and token segments.
		apiPath = baseUrl + "user/submitRecharge";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/rate_id/" + id);
		url.append("/rmb/" + price);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		JSONObject jsonObject = httpClientHelper.getJsonObject(url.toString());
		return jsonObject;
	}

	/**
	 * The path-style counterpart of the static getUserCoin. The result is returned directly as the
	 * JSONObject.
	 */
	public JSONObject fetchUserCoin(String uid, String token) {
		apiPath = baseUrl + "user/getUserCoin";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		JSONObject jsonObject = httpClientHelper.getJsonObject(url.toString());
		return jsonObject;
	}

	public static void getUserPhotos(String uid, String token, Object pCA,
			int requestCode) {
		apiPath = "user/getUserPhotos";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	/**
	 * Adds uid and token to the RequestParams the caller passes in, not to a new one. The caller
	 * fills the profile fields first, and that same object then carries the two extra entries.
	 */
	public static void modifyUserInfo(RequestParams params, String uid,
			String token, Object context, int requestCode) {
		apiPath = "user/modifyUserInfo";
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * indexPage, despite its name, is sent as from_time and is left out when null; pageSize goes
	 * as limit. The instance getVideoCommentList sends its page value as page_index instead.
	 */
	public static void getVideoCommentList(String eid, String indexPage,
			String pageSize, String uid, String token, Object pCA,
			int requestCode) {
		apiPath = "message/getVideoCommentList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", eid);
		if (indexPage != null) {
			params.addQueryStringParameter("from_time", indexPage);
		}
		params.addQueryStringParameter("limit", pageSize);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	/**
	 * choice is sent as oid and cid as target_uid. reportVideo forwards its arguments here in the
	 * same order.
	 */
	public static void denounceVideo(String cid, String vid, String choice,
			String uid, String token, Object pCA, int requestCode) {
		apiPath = "user/denounceVideo";
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("target_uid", cid);
		params.addQueryStringParameter("vid", vid);
		params.addQueryStringParameter("oid", choice);

		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	/**
	 * cid becomes target_uid; the segment order is target, then uid, then token.
	 */
	public JSONObject fetchClearRelation(String cid, String uid, String token) {
		apiPath = baseUrl + "relation/clearRelation";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/target_uid/" + cid);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(url.toString());
	}

	/**
	 * Hides a relation by its id; the uid and token are added before the id.
	 */
	public static void hiddenRelation(String id, String uid, String token,
			Object context, int requestCode) {
		apiPath = "relation/hiddenRelation";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("id", id);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * cid is sent as the id segment of the message to delete.
	 */
	public JSONObject fetchDelMessage(String cid, String uid, String token) {
		apiPath = baseUrl + "message/delMessage";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/id/" + cid);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(url.toString());
	}

	/**
	 * eid goes as chat_id and choice as oid, following target_uid.
	 */
	public JSONObject fetchDenounceChat(String cid, String eid, String choice,
			String uid, String token) {
		apiPath = baseUrl + "user/denounceChat";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/target_uid/" + cid);
		url.append("/chat_id/" + eid);
		url.append("/oid/" + choice);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(url.toString());
	}

	/**
	 * cid is appended as black_uid. fetchDelFromBlackList removes entries again under the plural
	 * key black_uids.
	 */
	public JSONObject fetchAddToBlackList(String cid, String uid, String token) {
		apiPath = baseUrl + "interaction/addToBlackList";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/black_uid/" + cid);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();

		return httpClientHelper.getJsonObject(url.toString());
	}

	/**
	 * Builds the same fields as the static denounceComment, and in the same mapping (cid to
	 * target_uid, choice to comment_id, vid to oid), but as path segments with a returned result.
	 */
	public JSONObject fetchDenounceComment(String cid, String choice,
			String vid, String uid, String token) {
		apiPath = baseUrl + "user/denounceComment";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/target_uid/" + cid);
		url.append("/comment_id/" + choice);
		url.append("/oid/" + vid);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();

		return httpClientHelper.getJsonObject(url.toString());

	}

	/**
	 * The first argument fills page_index and the second page_size. getNamingVideoList passes its
	 * pageIndex and pageSize in that order, so for example "1" and "20" give
	 * /page_index/1/page_size/20.
	 */
	public JSONObject fetchNamingVideoList(String limitId, String indexPage,
			String uid, String token) {
		apiPath = baseUrl + "video/getNamingVideoList";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/page_index/" + limitId);
		url.append("/page_size/" + indexPage);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();

		return httpClientHelper.getJsonObject(url.toString());

	}

	public JSONObject fetchNamingRequestList(String eid, String uid,
			String token) {
		apiPath = baseUrl + "video/getNamingRequestList";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/vid/" + eid);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();

		return httpClientHelper.getJsonObject(url.toString());

	}

	public JSONObject fetchPlayVideo(String eid, String uid, String token) {
		apiPath = baseUrl + "video/playVideo";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/vid/" + eid);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();

		return httpClientHelper.getJsonObject(url.toString());

	}

	/**
	 * The arguments map by position: uid is sent as photo_id, cid as from_order_index, response as
	 * to_order_index and eid as uid. The instance modifyPhoto does the same through fetch with
	 * plainly named arguments.
	 */
	public JSONObject fetchModifyPhoto(String uid, String cid, String response,
			String eid, String token) {
		apiPath = baseUrl + "user/modifyPhoto";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/photo_id/" + uid);
		url.append("/from_order_index/" + cid);
		url.append("/to_order_index/" + response);
		url.append("/uid/" + eid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();

		return httpClientHelper.getJsonObject(url.toString());
	}

	/**
	 * The device id segment comes before uid and token. updateDeviceId forwards here with its
	 * clientId as deviceId.
	 */
	public JSONObject fetchRefleshDeviceId(String uid, String token,
			String deviceId) {
		apiPath = baseUrl + "user/refleshDeviceid";
		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/device_id/" + deviceId);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(url.toString());
	}

	public static void sendPaipai(String content, String uid,
			String token, Object pCA, int requestCode) {
		apiPath = "message/sendPaipai";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	public JSONObject fetchApplyJoin(String uid, String token) {
		apiPath = baseUrl + "user/applyJoin";

		StringBuffer url = new StringBuffer();
		url.append(apiPath);
		url.append("/uid/" + uid);
		url.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(url.toString());
	}

	/**
	 * Despite the name, this calls user/delPhoto, with cid sent as order_index. The static
	 * deletePhoto forwards here.
	 */
	public static void fetchDelFromBlackListStatic(String photoId,
			String cid, String uid, String token, Object pCA, int requestCode) {
		apiPath = "user/delPhoto";
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("photo_id", photoId);
		params.addQueryStringParameter("order_index", cid);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	/**
	 * The feedback text is sent as feedback, and the argument named vesion is sent as app_version.
	 */
	public static void feedback(String vesion, String model, String os,
			String network, String content, String uid, String token,
			Object pCA, int requestCode) {
		apiPath = "system/feedback";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("app_version", vesion);
		params.addQueryStringParameter("phone_model", model);
		params.addQueryStringParameter("system_version", os);
		params.addQueryStringParameter("network", network);
		params.addQueryStringParameter("feedback", content);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	/**
	 * The int arguments are appended as decimal text, and the path has no controller prefix, only
	 * baseUrl + "sendComment". For example, vid 5, comment "hi", privacy 0, reUid 0 and myUid 9
	 * give .../sendComment/vid/5/comment/hi/privacy/0/re_id/0/uid/9/token/....
	 */
	public JSONObject sendComment(int vid, String content, int privacy,
			int reUid, int myUid, String token) {
		apiPath = baseUrl + "sendComment";

		StringBuffer param = new StringBuffer();
		param.append(apiPath);
		param.append("/vid/" + vid);
		param.append("/comment/" + content);
		param.append("/privacy/" + privacy);
		param.append("/re_id/" + reUid);

		param.append("/uid/" + myUid);
		param.append("/token/" + token);
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(param.toString());
	}

	/**
	 * uid is an int here, so it is appended as its decimal form, and platform is taken from the
	 * caller rather than being fixed.
	 */
	public JSONObject fetchCheckVersion(String platform, String versionNum,
			int uid, String token) {
		apiPath = baseUrl + "system/checkVersion";
		StringBuffer param = new StringBuffer();
		param.append(apiPath);
		param.append("/platform/" + platform);
		param.append("/version/" + versionNum);
		param.append("/uid/" + uid);
		param.append("/token/" + token);
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(param.toString());
	}

	public JSONObject fetchBlackList(String uid, String token) {
		apiPath = baseUrl + "Interaction/getBlackList";

		StringBuffer param = new StringBuffer();
		param.append(apiPath);
		param.append("/uid/" + uid);
		param.append("/token/" + token);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(param.toString());
	}

	/**
	 * index is sent as black_uids. What it holds is passed through unchanged.
	 */
	public JSONObject fetchDelFromBlackList(String uid, String token,
			String index) {
		apiPath = baseUrl + "Interaction/delFromBlackList";

		StringBuffer param = new StringBuffer();
		param.append(apiPath);
		param.append("/uid/" + uid);
		param.append("/token/" + token);
		param.append("/black_uids/" + index);

		HttpClientHelper httpClientHelper = new HttpClientHelper();
		return httpClientHelper.getJsonObject(param.toString());
	}

	/**
	 * number is sent as limit.
	 */
	public static void getRandomVideoList(String number, String uid,
			String token, Object context, int requestCode) {
		apiPath = "user/getRandomVideoList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("limit", number);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void uploadVideoCover(String uid, String token,
			Object context, int requestCode) {
		apiPath = "user/uploadVideoCover";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * uname and password are optional and left out when null. nickname, is_girl and the three
	 * device fields are always added. thirdPartyfRegister reaches this method with its clientId in
	 * the channel slot.
	 */
	public static void register(String uname, String password, String nickname,
			String isGirl, String deviceId, String appVersion, String channel,
			Object context, int requestCode) {
		apiPath = "user/register";
		RequestParams params = new RequestParams();
		if (uname != null) {
			params.addQueryStringParameter("uname", uname);
		}
		if (password != null) {
			params.addQueryStringParameter("password", password);
		}
		params.addQueryStringParameter("nickname", nickname);
		params.addQueryStringParameter("is_girl", isGirl);
		params.addQueryStringParameter("device_id", deviceId);
		params.addQueryStringParameter("app_version", appVersion);
		params.addQueryStringParameter("channel", channel);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void checkUname(String uname, Object context, int requestCode) {
		apiPath = "user/checkUname";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uname", uname);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void findPsw(String uname, Object context, int requestCode) {
		apiPath = "user/findPsw";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uname", uname);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	public static void getGiftStore(String uid, String token, Object context,
			int requestCode) {
		apiPath = "gift/giftStore";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	/**
	 * Every field is read from the ShopGiftRequestParams under other names: getContent becomes
	 * vid, getRemark v_uid, getRecipient gid, getSender num, getTitle uid and getImageUrl token.
	 * getGiftId serves as the request code. comment is added only when getMessage is non-null.
	 */
	public static void buyGift(Object context, ShopGiftRequestParams shopParams) {
		apiPath = "gift/buygift";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", shopParams.getContent());
		params.addQueryStringParameter("v_uid", shopParams.getRemark());
		params.addQueryStringParameter("gid", shopParams.getRecipient());
		params.addQueryStringParameter("num", shopParams.getSender());
		if (shopParams.getMessage() != null) {
			params.addQueryStringParameter("comment", shopParams.getMessage());
		}
		params.addQueryStringParameter("uid", shopParams.getTitle());
		params.addQueryStringParameter("token", shopParams.getImageUrl());
		HttpHelper.get(params, apiPath, context, shopParams.getGiftId());
	}

	/**
	 * Uses the same field mapping as buyGift but sends no gid. The request parameters are logged
	 * before the call.
	 */
	public static void giveFlower(Object context, ShopGiftRequestParams shopParams) {
		apiPath = "gift/giveflower";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("vid", shopParams.getContent());
		params.addQueryStringParameter("v_uid", shopParams.getRemark());
		params.addQueryStringParameter("num", shopParams.getSender());
		if (shopParams.getMessage() != null) {
			params.addQueryStringParameter("comment", shopParams.getMessage() + "");
		}
		params.addQueryStringParameter("uid", shopParams.getTitle());
		params.addQueryStringParameter("token", shopParams.getImageUrl());
		Log.e("nvshengpaierror", "送花：" + apiPath + "   " + params);
		HttpHelper.get(params, apiPath, context, shopParams.getGiftId());
	}

	/**
	 * Only getTitle, as uid, and getImageUrl, as token, are sent; getGiftId again supplies the
	 * request code.
	 */
	public static void getUserFlower(Object context, ShopGiftRequestParams shopParams) {
		apiPath = "gift/getUserFlower";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", shopParams.getTitle());
		params.addQueryStringParameter("token", shopParams.getImageUrl());
		Log.e("nvshengpaierror", "鲜花数：" + apiPath + "   " + params);
		HttpHelper.get(params, apiPath, context, shopParams.getGiftId());
	}

	/**
	 * uid and token are read from SharedPrefUtil instead of being passed in, so context must be an
	 * Activity. Any other object throws ClassCastException before a request is built.
	 */
	public static void logout(Object context, int requestCode) {
		String mUid = SharedPrefUtil.getUid((Activity) context);
		String mToken = SharedPrefUtil.getToken((Activity) context);
		apiPath = "user/login_out";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", mUid);
		params.addQueryStringParameter("token", mToken);
		HttpHelper.get(params, apiPath, context, requestCode);
	}

	// 新版拍拍列表
	public static void getNewCardVideoList(String limitId, String indexPage,
			String pageSize, String uid, String token, Object pCA,
			int requestCode) {
		// limitId is optional and sent as from_time, and indexPage goes as limit. pageSize works
		// as the is_girl filter: it must be non-null, "2" leaves is_girl out, and any other value
		// is sent as is_girl.
		apiPath = "plaza/getNewCardVideoList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		if (limitId != null) {
			params.addQueryStringParameter("from_time", limitId);
		}
		params.addQueryStringParameter("limit", indexPage);
		if (!pageSize.equals("2")) {
			params.addQueryStringParameter("is_girl", pageSize);
		}
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	// 获取男生主页
	public static void getBoyHomePage(String uid, String token,
			String targetUid, Object pCA, int requestCode) {
		// The argument order is uid, token, target, unlike most methods here, which take the
		// target first. getUserInfo forwards with that reordering.
		apiPath = "member/getboyhomepagenew";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", targetUid);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	// 获取主页状态(目标UID)
	public static void getHomePage(String uid, String token, String targetUid,
			Object pCA, int requestCode) {
		// Calls the same home page route as getHomePageByTime, but with the capital "Member" and
		// only target_uid, uid and token.
		apiPath = "Member/getHomePage";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("target_uid", targetUid);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	public static void getMyExp(String uid, String token, Object pCA,
			int requestCode) {
		apiPath = "user/getMyExp";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("token", token);
		HttpHelper.get(params, apiPath, pCA, requestCode);
	}

	// Sends a GET through HttpHelper with the given key/value pairs (null values are left out).
	private static void get(String path, Object context, int requestCode, Object... keyValues) {
		// Pairs are read as key, value from keyValues; a trailing key with no value is skipped
		// because the loop needs i + 1 in range. Each key must be a String, or the cast throws
		// ClassCastException. Each value goes through String.valueOf, so getLoginBonus(5, ...)
		// sends bonus_id "5". Empty strings are still sent; only nulls are dropped.
		RequestParams params = new RequestParams();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.addQueryStringParameter((String) keyValues[i], String.valueOf(keyValues[i + 1]));
			}
		}
		HttpHelper.get(params, path, context, requestCode);
	}

	// Synchronous path-style GET (/key/value/...), as the fetch* methods send it.
	private static JSONObject fetch(String path, Object... keyValues) {
		// Works like get but builds a URL. For example, fetch("user/checkJoin", "uid", "42",
		// "token", "") returns the result of baseUrl + "user/checkJoin/uid/42", because the empty
		// token is left out. Keys are appended as given, unencoded.
		StringBuffer url = new StringBuffer(baseUrl + path);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// A path segment cannot be empty, so empty values are left out like null ones.
			if (keyValues[i + 1] != null && String.valueOf(keyValues[i + 1]).length() > 0) {
				// Values are form-encoded by URLEncoder, so a space becomes '+' and '/' becomes
				// %2F; a value therefore cannot split into extra path segments.
				url.append("/" + keyValues[i] + "/" + java.net.URLEncoder.encode(String.valueOf(keyValues[i + 1])));
			}
		}
		return new HttpClientHelper().getJsonObject(url.toString());
	}

	/**
	 * No pairs are given, so the URL is just baseUrl + "system/getsetting".
	 */
	public JSONObject getSetting() {
		return fetch("system/getsetting");
	}

	public JSONObject checkJoin(String uid, String token) {
		return fetch("user/checkJoin", "uid", uid, "token", token);
	}

	public JSONObject completeJoinInfo(String introduce, String school, String interest,
			String achievement, String personalTag, String uid, String token) {
		return fetch("user/completeJoinInfo", "introduce", introduce, "school", school, "interest", interest,
				"achievement", achievement, "personal_tag", personalTag, "uid", uid, "token", token);
	}

	/**
	 * The one uid is sent both as target_uid and as uid, so this asks about the caller's own
	 * record. The three-argument overload below separates the two.
	 */
	public JSONObject getGirlInfo(String uid, String token) {
		return fetch("user/getGirlInfo", "target_uid", uid, "uid", uid, "token", token);
	}

	public JSONObject updateDeviceId(String uid, String token, String clientId) {
		return fetchRefleshDeviceId(uid, token, clientId);
	}

	/**
	 * The string is appended directly after the path with no separator or encoding, so the caller
	 * must supply the leading characters and any escaping.
	 */
	public JSONObject modifyUserInfo(String params) {
		return new HttpClientHelper().getJsonObject(baseUrl + "user/modifyUserInfo" + params);
	}

	public JSONObject getPhotoUploadArgs(String orderIndex, String uid, String token) {
		return fetch("User/uploadPhotoNew", "order_index", orderIndex, "uid", uid, "token", token);
	}

	public JSONObject getUserPhotos(String uid, String token) {
		return fetch("user/getUserPhotos", "uid", uid, "token", token);
	}

	public JSONObject modifyPhoto(String photoId, String from, String to, String uid, String token) {
		return fetch("user/modifyPhoto", "photo_id", photoId, "from_order_index", from, "to_order_index", to, "uid", uid,
				"token", token);
	}

	/**
	 * The argument order (uid, token, photo, index) differs from the segment order fetch writes
	 * (photo_id, order_index, uid, token).
	 */
	public JSONObject deletePhoto(String uid, String token, String photoId, String orderIndex) {
		return fetch("user/delPhoto", "photo_id", photoId, "order_index", orderIndex, "uid", uid, "token", token);
	}

	public JSONObject getGirlInfo(String targetUid, String uid, String token) {
		return fetch("user/getGirlInfo", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject getUserPhotos(String targetUid, String uid, String token) {
		return fetch("user/getUserPhotos", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject getUserInfo(String targetUid, String uid, String token) {
		return fetch("user/getUserInfo", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject applyWithdrawInfo(String uid, String token) {
		return fetch("user/applyWithdrawInfo", "uid", uid, "token", token);
	}

	/**
	 * page is an Integer. When it is null, fetch drops page_index, and 3 is sent as "3".
	 */
	public JSONObject getWithDrawHistory(String uid, String token, Integer page) {
		return fetch("user/getWithdrawHistory", "page_index", page, "uid", uid, "token", token);
	}

	public JSONObject setSubmitInfo(String realName, String idCard, String bank, String account,
			String mobile, String uid, String token) {
		return fetch("user/setBankInfo", "real_name", realName, "id_card", idCard, "bank", bank,
				"account", account, "mobile", mobile, "uid", uid, "token", token);
	}

	/**
	 * The Float values are written through String.valueOf, so 12.5f is sent as "12.5". A null
	 * amount or afterTax leaves that segment out.
	 */
	public JSONObject setSubmitWithdraw(String uid, String token, Float amount, Float afterTax) {
		return fetch("user/submitWithdraw", "amount", amount, "after_tax", afterTax, "uid", uid, "token", token);
	}

	public JSONObject book(String targetUid, String uid, String token) {
		return fetch("member/book", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject getBookListHorizontal(String pageIndex, String pageSize, String uid, String token) {
		return fetch("member/getBookList", "page_index", pageIndex, "page_size", pageSize, "uid", uid, "token", token);
	}

	public JSONObject follow(String targetUid, String uid, String token) {
		return fetch("member/follow", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject unfollow(String targetUid, String uid, String token) {
		return fetch("member/unfollow", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject heartVideo(String vid, String uid, String token) {
		return fetch("video/heartVideo", "vid", vid, "uid", uid, "token", token);
	}

	/** The collected videos of uid (one's own or another's); the token signs the viewer in. */
	public JSONObject getCollectVideoList(Integer pageIndex, Integer pageSize, String uid, String token) {
		// Only target_uid carries the uid argument; no separate uid segment is added, while the
		// token is.
		return fetch("video/getCollectVideoList", "page_index", pageIndex, "page_size", pageSize, "target_uid", uid, "token", token);
	}

	public JSONObject delCollectVideo(String vid, String uid, String token) {
		return fetch("video/delCollectVideo", "vid", vid, "uid", uid, "token", token);
	}

	/**
	 * Forwards its arguments unchanged to fetchDenounceComment, whose unencoded path rules then
	 * apply instead of fetch's.
	 */
	public JSONObject denounceComment(String targetUid, String commentId, String reason, String uid, String token) {
		return fetchDenounceComment(targetUid, commentId, reason, uid, token);
	}

	public JSONObject getBoyNamingVideoList(String uid, String token, String targetUid) {
		return fetch("video/getNamingVideoList", "target_uid", targetUid, "uid", uid, "token", token);
	}

	/**
	 * Forwards to the hand-built fetchNamingVideoList, so pageIndex becomes page_index and
	 * pageSize becomes page_size, without encoding.
	 */
	public JSONObject getNamingVideoList(String pageIndex, String pageSize, String uid, String token) {
		return fetchNamingVideoList(pageIndex, pageSize, uid, token);
	}

	public JSONObject getGirlNameList(String girlUid, String pageIndex, String pageSize, String uid, String token) {
		return fetch("video/getNamingVideoList", "target_uid", girlUid, "page_index", pageIndex,
				"page_size", pageSize, "uid", uid, "token", token);
	}

	public JSONObject getCoverUploadConfig(String uid, String token) {
		return fetch("user/uploadVideoCover", "uid", uid, "token", token);
	}

	/**
	 * uid is sent twice, as target_uid and as uid, so the list is always the caller's own.
	 */
	public JSONObject getGirlFansList(String pageIndex, String pageSize, String uid, String token) {
		return fetch("user/getGirlFansList", "target_uid", uid, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	public JSONObject getGirlHomepage(String targetUid, String uid, String token) {
		return fetch("member/getgirlhomepagenew", "target_uid", targetUid, "uid", uid, "token", token);
	}

	/**
	 * Passes uid as both the target and the viewer to getGirlHomepage.
	 */
	public JSONObject getGirlSelfHomepage(String uid, String token) {
		return getGirlHomepage(uid, uid, token);
	}

	/**
	 * The same route as getOtherHomepage, with uid as its own target.
	 */
	public JSONObject getMyHomepage(String uid, String token) {
		return fetch("member/getboyhomepagenew", "target_uid", uid, "uid", uid, "token", token);
	}

	public JSONObject getOtherHomepage(String uid, String token, String targetUid) {
		return fetch("member/getboyhomepagenew", "target_uid", targetUid, "uid", uid, "token", token);
	}

	public JSONObject getOtherHomepageFromGirl(String uid, String token, String targetUid) {
		return getOtherHomepage(uid, token, targetUid);
	}

	public JSONObject getPersonVideoList(String targetUid, String pageIndex, String pageSize, String uid, String token) {
		return fetch("member/getHomepageVideoList", "target_uid", targetUid, "page_index", pageIndex,
				"page_size", pageSize, "uid", uid, "token", token);
	}

	public JSONObject getRandomVideos(String limit, String uid, String token) {
		return fetch("user/getRandomVideoList", "limit", limit, "uid", uid, "token", token);
	}

	/**
	 * The page value is sent as page_index and the size as limit. The static getVideoCommentList
	 * instead sends its page value as from_time.
	 */
	public JSONObject getVideoCommentList(String vid, String pageIndex, String pageSize, String uid, String token) {
		return fetch("message/getVideoCommentList", "vid", vid, "page_index", pageIndex, "limit", pageSize,
				"uid", uid, "token", token);
	}

	public JSONObject getVideoInfoForName(String vid, String uid, String token) {
		return fetch("video/getNameVideoInfo", "vid", vid, "uid", uid, "token", token);
	}

	public JSONObject nameVideo(String girlUid, String vid, String price, String isFixed, String uid, String token) {
		return fetch("video/nameVideo", "girl_uid", girlUid, "vid", vid, "price", price, "is_fixed", isFixed,
				"uid", uid, "token", token);
	}

	/**
	 * Forwards to the hand-built fetchPlayVideo, so vid, uid and token are appended unencoded.
	 */
	public JSONObject playVideo(String vid, String uid, String token) {
		return fetchPlayVideo(vid, uid, token);
	}

	// The argument is the pre-built "&vid=...&comment=...&uid=...&token=..." string of the callers.
	public JSONObject sendComment(String params) {
		return new HttpClientHelper().getJsonObject(baseUrl + "message/sendComment" + params);
	}

	public JSONObject submitJoinVideo(String fileId, String server, String description, String coverId,
			String uid, String token) {
		// An empty or null coverId drops cover_id through fetch's rule, the same outcome the
		// static uploadVideo gets from its explicit check.
		return fetch("Video/uploadVideo", "file_id", fileId, "server", server, "description", description,
				"cover_id", coverId, "uid", uid, "token", token);
	}

	/**
	 * Adapts the longer third-party sign-in to the varargs login. isGirl is null, so is_girl is
	 * left out; appVersion and avatar are ""; deviceInfo fills both device_id and imei. nickname
	 * is used unless it is null or empty, in which case snsName is sent. snsId is the sixth extra,
	 * read only for "weixin". For "nsp", openid and accessToken would be read as uname and
	 * password.
	 */
	public static void login(String type, String openid, String accessToken, String expiresIn, String snsId,
			String snsName, String nickname, String deviceInfo, String channel, Object context, int requestCode) {
		login(type, null, deviceInfo, "", channel, deviceInfo, context, requestCode, openid, accessToken,
				expiresIn, nickname == null || nickname.length() == 0 ? snsName : nickname, "", snsId);
	}

	/**
	 * Null arguments are dropped by get, so only the fields given are sent.
	 */
	public static void submitJoinInfo(String nickname, String birthday, String cityId, String qqWeixin, String uid,
			String token, Object context, int requestCode) {
		get("user/submitJoinInfo", context, requestCode, "nickname", nickname, "birthday", birthday,
				"city_id", cityId, "qq_weixin", qqWeixin, "uid", uid, "token", token);
	}

	/**
	 * content is sent as extra_info and price as bid_price. Any null field, such as girlUid, is
	 * left out through get.
	 */
	public static void publishTask(String templateId, String content, String validTime, String price, String orderType,
			String girlUid, String peopleCount, String uid, String token, Object context, int requestCode) {
		get("task/publishTask", context, requestCode, "template_id", templateId, "extra_info", content,
				"valid_time", validTime, "bid_price", price, "order_type", orderType, "girl_uid", girlUid,
				"people_count", peopleCount, "uid", uid, "token", token);
	}

	/**
	 * The score string is sent unchanged beside the girl and task ids.
	 */
	public static void scoreTask(String girlUid, String taskId, String score, String uid, String token,
			Object context, int requestCode) {
		get("task/score", context, requestCode, "girl_uid", girlUid, "task_id", taskId, "score", score,
				"uid", uid, "token", token);
	}

	public static void applyActivity(String postId, String uid, String token, Object context, int requestCode) {
		get("task/applyActivity", context, requestCode, "post_id", postId, "uid", uid, "token", token);
	}

	/**
	 * listType and lastTaskId are Objects, so a String or a number works; get converts them with
	 * String.valueOf, and a null lastTaskId leaves out last_id.
	 */
	public static void getFinishedTaskVideos(Object listType, Object lastTaskId, String uid, String token, Object context, int requestCode) {
		get("task/getFinishedTaskVideos", context, requestCode, "type", listType, "last_id", lastTaskId,
				"uid", uid, "token", token);
	}

	/**
	 * lastTaskId follows the same null rule as in getFinishedTaskVideos, and pageSize goes as
	 * limit.
	 */
	public static void getActivitySquare(Object lastTaskId, String pageSize, String uid, String token, Object context, int requestCode) {
		get("task/getActivitySquare", context, requestCode, "last_id", lastTaskId, "limit", pageSize,
				"uid", uid, "token", token);
	}

	/**
	 * name is left out when null, so the search is sent with no name term.
	 */
	public static void searchGirl(String pageIndex, String pageSize, String name, String uid, String token,
			Object context, int requestCode) {
		get("member/searchGirl", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"name", name, "uid", uid, "token", token);
	}

	/**
	 * Fixed to type "1", while getGirlTaskHistory uses "0" against the same endpoint.
	 */
	public static void getBoyTaskHistory(String lastId, String number, String uid, String token, Object context, int requestCode) {
		get("task/getTaskHistory", context, requestCode, "type", "1", "last_id", lastId, "limit", number,
				"uid", uid, "token", token);
	}

	/**
	 * The same request as getBoyTaskHistory, with type "0".
	 */
	public static void getGirlTaskHistory(String lastId, String number, String uid, String token, Object context, int requestCode) {
		get("task/getTaskHistory", context, requestCode, "type", "0", "last_id", lastId, "limit", number,
				"uid", uid, "token", token);
	}

	/**
	 * The static counterpart of fetchUserCoin, sent as query parameters.
	 */
	public static void getUserCoin(String uid, String token, Object context, int requestCode) {
		get("user/getUserCoin", context, requestCode, "uid", uid, "token", token);
	}

	public static void getPrizeInfo(String uid, String token, Object context, int requestCode) {
		get("user/getPrizeInfo", context, requestCode, "uid", uid, "token", token);
	}

	/**
	 * cdKey is sent as cdkey, in lower case.
	 */
	public static void exchangePrize(String cdKey, String mobileId, String uid, String token, Object context, int requestCode) {
		get("user/exchangePrize", context, requestCode, "cdkey", cdKey, "mobile_id", mobileId, "uid", uid,
				"token", token);
	}

	/**
	 * Calls the same member/follow endpoint as the instance follow, without a returned result.
	 */
	public static void addAttention(String targetUid, String uid, String token, Object context, int requestCode) {
		get("member/follow", context, requestCode, "target_uid", targetUid, "uid", uid, "token", token);
	}

	/**
	 * The query-parameter twin of the instance unfollow.
	 */
	public static void cancelAttention(String targetUid, String uid, String token, Object context, int requestCode) {
		get("member/unfollow", context, requestCode, "target_uid", targetUid, "uid", uid, "token", token);
	}

	/**
	 * The same fields and endpoint as the instance nameVideo.
	 */
	public static void bidVideoName(String girlUid, String vid, String price, String isFixed, String uid,
			String token, Object context, int requestCode) {
		get("video/nameVideo", context, requestCode, "girl_uid", girlUid, "vid", vid, "price", price,
				"is_fixed", isFixed, "uid", uid, "token", token);
	}

	public static void getNameVideoInfo(String vid, String uid, String token, Object context, int requestCode) {
		get("video/getNameVideoInfo", context, requestCode, "vid", vid, "uid", uid, "token", token);
	}

	/**
	 * months is sent under the singular key month.
	 */
	public static void buyChat(String targetUid, String months, String uid, String token, Object context,
			int requestCode) {
		get("message/buyChat", context, requestCode, "target_uid", targetUid, "month", months, "uid", uid,
				"token", token);
	}

	public static void collectVideo(String vid, String uid, String token, Object context, int requestCode) {
		get("video/collectVideo", context, requestCode, "vid", vid, "uid", uid, "token", token);
	}

	/**
	 * Calls video/heartVideo, as heartVideo does.
	 */
	public static void likeVideo(String vid, String uid, String token, Object context, int requestCode) {
		get("video/heartVideo", context, requestCode, "vid", vid, "uid", uid, "token", token);
	}

	/**
	 * A pure alias, so rid "0" still means no re_id.
	 */
	public static void commentVideo(String vid, String reId, String comment, String uid, String token,
			Object context, int requestCode) {
		sendVideoComment(vid, reId, comment, uid, token, context, requestCode);
	}

	public static void postComment(String vid, String reId, String comment, String uid, String token,
			Object context, int requestCode) {
		sendVideoComment(vid, reId, comment, uid, token, context, requestCode);
	}

	/**
	 * Forwards to fetchDelFromBlackListStatic, which calls user/delPhoto.
	 */
	public static void deletePhoto(String photoId, String orderIndex, String uid, String token, Object context,
			int requestCode) {
		fetchDelFromBlackListStatic(photoId, orderIndex, uid, token, context, requestCode);
	}

	/**
	 * lastVideoId goes as last_id to video/getActivityList; the older getActivityList sends only
	 * uid and token to that path.
	 */
	public static void getActivityVideos(String lastVideoId, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("video/getActivityList", context, requestCode, "last_id", lastVideoId, "limit", pageSize,
				"uid", uid, "token", token);
	}

	/**
	 * An alias of getRecentPostList.
	 */
	public static void getAllEvents(String uid, String token, Object context, int requestCode) {
		getRecentPostList(uid, token, context, requestCode);
	}

	/**
	 * An alias of getRecentPost.
	 */
	public static void getEventDetail(String postId, String uid, String token, Object context, int requestCode) {
		getRecentPost(postId, uid, token, context, requestCode);
	}

	/**
	 * The six-argument overload goes to the person comment list.
	 */
	public static void getCommentList(String pageIndex, String pageSize, String uid, String token, Object context,
			int requestCode) {
		getPersonCommentList(pageIndex, pageSize, uid, token, context, requestCode);
	}

	/**
	 * The seven-argument overload goes to the video comment list, where a null fromTime drops
	 * from_time.
	 */
	public static void getCommentList(String vid, String fromTime, String limit, String uid, String token,
			Object context, int requestCode) {
		getVideoCommentList(vid, fromTime, limit, uid, token, context, requestCode);
	}

	public static void getMessageList(String fromTime, String limit, String uid, String token, Object context,
			int requestCode) {
		getConversationList(fromTime, limit, uid, token, context, requestCode);
	}

	/**
	 * Always asks with no from_time and a limit of "20".
	 */
	public static void getNotifyList(String uid, String token, Object context, int requestCode) {
		getNotifyCommonList(null, "20", uid, token, context, requestCode);
	}

	/**
	 * getRateRank and getVideoRank both forward to the same rank call.
	 */
	public static void getRateRank(String vid, String uid, String token, Object context, int requestCode) {
		getVideoRankAndValue(vid, uid, token, context, requestCode);
	}

	public static void getVideoRank(String vid, String uid, String token, Object context, int requestCode) {
		getVideoRankAndValue(vid, uid, token, context, requestCode);
	}

	/**
	 * Keeps the argument order of denounceComment, so oid lands in that method's vid slot and is
	 * sent as oid.
	 */
	public static void reportComment(String targetUid, String commentId, String oid, String uid, String token,
			Object context, int requestCode) {
		denounceComment(targetUid, commentId, oid, uid, token, context, requestCode);
	}

	/**
	 * A pure alias of denounceVideo.
	 */
	public static void reportVideo(String targetUid, String vid, String oid, String uid, String token,
			Object context, int requestCode) {
		denounceVideo(targetUid, vid, oid, uid, token, context, requestCode);
	}

	/**
	 * Sends credit_type "diamond"; requestCreditDetails is identical except for "gold".
	 */
	public static void getDiamondRecords(String pageIndex, String pageSize, String uid, String token,
			String type, String range, Object context, int requestCode) {
		get("user/getCreditDetails", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"credit_type", "diamond", "type", type, "range", range, "uid", uid, "token", token);
	}

	/**
	 * The same request as getDiamondRecords, with credit_type "gold".
	 */
	public static void requestCreditDetails(String pageIndex, String pageSize, String uid, String token,
			String type, String range, Object context, int requestCode) {
		get("user/getCreditDetails", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"credit_type", "gold", "type", type, "range", range, "uid", uid, "token", token);
	}

	/**
	 * A plain paged rank request.
	 */
	public static void getExperienceRank(String pageIndex, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("rank/getExperienceRank", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	public static void getIncomeRank(String pageIndex, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("rank/getIncomeRank", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	public static void getNewGayList(String pageIndex, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("rank/getNewGayList", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	public static void getGirlList(String pageIndex, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("plaza/getGirlList", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	/**
	 * cursor is sent as from_time and is dropped when null.
	 */
	public static void getNewestVideos(String cursor, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("video/getNewestVideos", context, requestCode, "from_time", cursor, "limit", pageSize,
				"uid", uid, "token", token);
	}

	/**
	 * updateTime is the from_time cursor, and cityId selects the city.
	 */
	public static void getLocationVideos(String updateTime, String pageSize, String cityId, String uid,
			String token, Object context, int requestCode) {
		get("video/getCityVideos", context, requestCode, "from_time", updateTime, "limit", pageSize,
				"city_id", cityId, "uid", uid, "token", token);
	}

	public static void getVideoBookList(String pageIndex, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("member/getBookVideoList", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	public static void requestNameVideos(String lastId, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("video/getNameVideos", context, requestCode, "last_id", lastId, "limit", pageSize,
				"uid", uid, "token", token);
	}

	public static void getPrivateOrderList(String lastId, String pageSize, String uid, String token,
			Object context, int requestCode) {
		get("task/getMyTaskList", context, requestCode, "last_id", lastId, "limit", pageSize,
				"uid", uid, "token", token);
	}

	/**
	 * fromVerifyTime is sent as from_time.
	 */
	public static void getPrivateTaskList(String fromVerifyTime, String limit, String uid, String token,
			Object context, int requestCode) {
		get("task/getPrivateTaskList", context, requestCode, "from_time", fromVerifyTime, "limit", limit,
				"uid", uid, "token", token);
	}

	/**
	 * Sends only uid and token. The overload below adds paging.
	 */
	public static void getHotTags(String uid, String token, Object context, int requestCode) {
		get("video/getHotTags", context, requestCode, "uid", uid, "token", token);
	}

	/**
	 * The int page values are boxed and converted by get, so pageIndex 1 is sent as "1".
	 */
	public static void getHotTags(String uid, String token, Object context, int pageIndex, int pageSize,
			int requestCode) {
		get("video/getHotTags", context, requestCode, "page_index", pageIndex, "page_size", pageSize,
				"uid", uid, "token", token);
	}

	/**
	 * select and unselect are sent as given, and each is dropped when null.
	 */
	public static void saveHotTags(String uid, String token, Object context, String select, String unselect,
			int requestCode) {
		get("video/saveHotTags", context, requestCode, "select", select, "unselect", unselect,
				"uid", uid, "token", token);
	}

	/**
	 * bonusId is an int sent through get as its decimal text.
	 */
	public static void getLoginBonus(int bonusId, String uid, String token, Object context, int requestCode) {
		get("user/getLoginBonus", context, requestCode, "bonus_id", bonusId, "uid", uid, "token", token);
	}

	// Girls' home page fragment: (target, token, sign) stand where (target, uid, token) are sent.
	public static void getHomepage(String targetUid, String uid, String token, Object context, int requestCode) {
		getGirlHomepage(targetUid, uid, token, context, requestCode);
	}

	/**
	 * Calls user/getMyExp with a target_uid; the older getMyExp sends no target.
	 */
	public static void getUserExperience(String targetUid, String uid, String token, Object context, int requestCode) {
		get("user/getMyExp", context, requestCode, "target_uid", targetUid, "uid", uid, "token", token);
	}

	/**
	 * An alias of getUserExperience.
	 */
	public static void getUserCredit(String targetUid, String uid, String token, Object context, int requestCode) {
		getUserExperience(targetUid, uid, token, context, requestCode);
	}

	/**
	 * Reorders the arguments into getBoyHomePage's (uid, token, target) order.
	 */
	public static void getUserInfo(String targetUid, String uid, String token, Object context, int requestCode) {
		getBoyHomePage(uid, token, targetUid, context, requestCode);
	}

	/**
	 * The seven-argument overload forwards to getHomepageVideoList.
	 */
	public static void getVideoList(String targetUid, String fromTime, String limit, String uid, String token,
			Object context, int requestCode) {
		getHomepageVideoList(targetUid, fromTime, limit, uid, token, context, requestCode);
	}

	/**
	 * The eight-argument overload calls member/getHomePage with last_id and from_time, each
	 * dropped when null.
	 */
	public static void getVideoList(String targetUid, String lastVideoId, String fromTime, String limit,
			String uid, String token, Object context, int requestCode) {
		get("member/getHomePage", context, requestCode, "target_uid", targetUid, "last_id", lastVideoId,
				"from_time", fromTime, "limit", limit, "uid", uid, "token", token);
	}

	/**
	 * Sends is_apply, with no server and no video_type.
	 */
	public static void publishVideo(String fileId, String description, String isApply, String coverId,
			String uid, String token, Object context, int requestCode) {
		get("Video/uploadVideo", context, requestCode, "file_id", fileId, "description", description,
				"is_apply", isApply, "cover_id", coverId, "uid", uid, "token", token);
	}

	/**
	 * Includes task_id, server, video_type and activity_id, and drops any that are null.
	 */
	public static void publishVideo(String taskId, String fileId, String server, String description,
			String videoType, String coverId, String activityId, String uid, String token, Object context,
			int requestCode) {
		get("Video/uploadVideo", context, requestCode, "task_id", taskId, "file_id", fileId, "server", server,
				"description", description, "video_type", videoType, "cover_id", coverId,
				"activity_id", activityId, "uid", uid, "token", token);
	}

	/**
	 * clientId fills register's channel slot.
	 */
	public static void thirdPartyfRegister(String uname, String password, String nickname, String isGirl,
			String clientId, String deviceId, String appVersion, Object context, int requestCode) {
		register(uname, password, nickname, isGirl, deviceId, appVersion, clientId, context, requestCode);
	}

	public static void getTaskInfo(String taskId, String uid, String token, Object context, int requestCode) {
		get("task/getTaskInfo", context, requestCode, "task_id", taskId, "uid", uid, "token", token);
	}

	public static void joinTask(String taskId, String uid, String token, Object context, int requestCode) {
		get("task/joinTask", context, requestCode, "task_id", taskId, "uid", uid, "token", token);
	}

	/**
	 * Lists a target's named videos after last_id, with limit as the page size.
	 */
	public static void getNamedVideoList(String targetUid, String lastId, String limit, String uid, String token,
			Object context, int requestCode) {
		get("video/getNamedVideos", context, requestCode, "target_uid", targetUid, "last_id", lastId, "limit", limit,
				"uid", uid, "token", token);
	}
}
