/*
 * Holds one blocked-user entry and parses a JSON array of them. parseList reads every field as
 * required: black_uid, is_girl, id, uid and ctime must be ints and are stored as their decimal
 * strings, while nickname and avatar are read as strings. ctime is also passed through
 * DateUtil.formatTime before it is stored.
 */
package com.belremex.android.bean;

import com.belremex.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListBean {

	private String blackUid;
	private String nickname;
	private String ctime;
	private String isGirl;
	private String id;
	private String uid;
	private String avatar;

	public BlackListBean() {
	}

	public BlackListBean(String blackUid, String nickname, String ctime, String isGirl, String id, String uid,
			String avatar) {
		super();
		this.blackUid = blackUid;
		this.nickname = nickname;
		this.ctime = ctime;
		this.isGirl = isGirl;
		this.id = id;
		this.uid = uid;
		this.avatar = avatar;
	}

	public String getBlackUid() {
		return blackUid;
	}

	public void setBlackUid(String blackUid) {
		this.blackUid = blackUid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIsGirl() {
		return isGirl;
	}

	public void setIsGirl(String isGirl) {
		this.isGirl = isGirl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Any missing or mistyped key throws JSONException out of the method, and the partly built
	 * list is discarded; a non-object element fails the JSONObject cast. The receiver's own fields
	 * are not used. Example: an element with "black_uid": 42 gives blackUid "42".
	 */
	public List<BlackListBean> parseList(JSONArray jsonBlackLst) throws JSONException {
		List<BlackListBean> list = new ArrayList<BlackListBean>();
		for (int i = 0; i < jsonBlackLst.length(); i++) {
			BlackListBean bean = new BlackListBean();
			bean.setBlackUid(String.valueOf(((JSONObject) jsonBlackLst.get(i)).getInt("black_uid")));
			bean.setNickname(((JSONObject) jsonBlackLst.get(i)).getString("nickname"));
			bean.setAvatar(((JSONObject) jsonBlackLst.get(i)).getString("avatar"));
			// The int is turned into its decimal string before formatting, so the stored ctime is
			// the formatter's output, not the raw JSON value.
			bean.setCtime(DateUtil.formatTime(String.valueOf(((JSONObject) jsonBlackLst.get(i)).getInt("ctime"))));
			bean.setIsGirl(String.valueOf(((JSONObject) jsonBlackLst.get(i)).getInt("is_girl")));
			bean.setId(String.valueOf(((JSONObject) jsonBlackLst.get(i)).getInt("id")));
			bean.setUid(String.valueOf(((JSONObject) jsonBlackLst.get(i)).getInt("uid")));
			list.add(bean);
		}
		return list;
	}

}
