/*
 * Holds one record linking a namer, a user and a video, filled from a JSON object through the
 * IObjectBean contract. fillFromJson reads every field with getString, so numbers arrive as their
 * text form. parseList makes one bean per array element and fills each one through fillFromJson.
 */
package com.belremex.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameUserBean implements IObjectBean{
	private String totalCount;      //总个数
	private String nUid;   			//n_uid 命名者uid
	private String uid;				//uid   用户uid
	private String nAvatar;				//n_avatar 命名者头像
	private String videoStatus;   //视频的状态
	private String passCount;		//参赛的数目
	private String nickname;			//nickname 用户昵称
	private String vAvatar;				//头像
	private String nameCount;		//命名人数
	private String avatar;			//用户头像
	private String vNickname;			//v_nickname 女生昵称
	/**
	 * verifyTime, checkUid and nNickname are filled from verify_time, check_uid and n_nickname in
	 * fillFromJson.
	 */
	private String verifyTime;
	private String bidTime;			//出价时间
	private String bidPrice;		//出价价
	private String level;				//用户等级
	private String validTime;			//有效时间
	private String purl;				//视频封面
	private String contribution;		//共出价
	private String nameStatus;  //	命名状态
	private String vid;			//视频vid
	private String checkUid;
	private String nNickname;


	public String getTotalCount() {
		return totalCount;
	}


	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}


	public String getNUid() {
		return nUid;
	}


	public void setNUid(String nUid) {
		this.nUid = nUid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid){
		this.uid=uid;
	}


	public String getNAvatar() {
		return nAvatar;
	}


	public void setNAvatar(String nAvatar) {
		this.nAvatar = nAvatar;
	}


	public String getVideoStatus() {
		return videoStatus;
	}


	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}


	public String getPassCount() {
		return passCount;
	}


	public void setPassCount(String passCount) {
		this.passCount = passCount;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getVAvatar() {
		return vAvatar;
	}


	public void setVAvatar(String vAvatar) {
		this.vAvatar = vAvatar;
	}


	public String getNameCount() {
		return nameCount;
	}


	public void setNameCount(String nameCount) {
		this.nameCount = nameCount;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getVNickname() {
		return vNickname;
	}


	public void setVNickname(String vNickname) {
		this.vNickname = vNickname;
	}


	public String getVerifyTime() {
		return verifyTime;
	}


	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}


	public String getBidTime() {
		return bidTime;
	}


	public void setBidTime(String bidTime) {
		this.bidTime = bidTime;
	}


	public String getBidPrice() {
		return bidPrice;
	}


	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}


	public String getLevel() {
		return level;
	}


	public void setLevel(String level) {
		this.level = level;
	}


	public String getValidTime() {
		return validTime;
	}


	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}


	public String getPurl() {
		return purl;
	}


	public void setPurl(String purl) {
		this.purl = purl;
	}


	public String getContribution() {
		return contribution;
	}


	public void setContribution(String contribution) {
		this.contribution = contribution;
	}


	public void setNameStatus(String string) {
		this.nameStatus=string;
	}
	public String getNameStatus(){
		return nameStatus;
	}

	public void setVid(String vid){
		this.vid=vid;
	}
	public String getVid(){
		return vid;
	}

	public void setCheckUid(String checkUid){
		this.checkUid=checkUid;
	}
	public String getCheckUid(){
		return checkUid;
	}

	public void setNNickname(String string) {
		this.nNickname = string;		
	}


	public String getNNickname() {
		return nNickname;
	}


	/**
	 * Always returns null for this type, so any caller of describe through IObjectBean must handle
	 * a null result.
	 */
	@Override
	public String describe() {
		return null;
	}


	@Override
	public void fillFromJson(JSONObject jSonObject) throws JSONException {
		this.totalCount=jSonObject.getString("totalcount");
		this.nUid=jSonObject.getString("n_uid");
		this.uid=jSonObject.getString("uid");
		this.nAvatar=jSonObject.getString("n_avatar");
		this.videoStatus=jSonObject.getString("video_status");
		this.passCount=jSonObject.getString("passcount");
		this.nickname=jSonObject.getString("nickname");
		this.vAvatar=jSonObject.getString("v_avatar");
		this.nameCount=jSonObject.getString("name_count");
		this.avatar=jSonObject.getString("avatar");
		this.vNickname=jSonObject.getString("v_nickname");
		this.verifyTime=jSonObject.getString("verify_time");
		this.bidTime=jSonObject.getString("bid_time");
		this.bidPrice=jSonObject.getString("bid_price");
		this.level=jSonObject.getString("level");
		this.validTime=jSonObject.getString("valid_time");
		this.purl=jSonObject.getString("purl");
		this.contribution=jSonObject.getString("contribution");
		this.nameStatus=jSonObject.getString("name_status");
		this.vid=jSonObject.getString("vid");
		this.checkUid=jSonObject.getString("check_uid");
		this.nNickname=jSonObject.getString("n_nickname");

	}
	/**
	 * Uses no field of the receiver, so any instance can serve as the parser. Each element is cast
	 * to JSONObject, and a non-object element throws ClassCastException rather than JSONException.
	 * An empty array gives an empty list.
	 */
	public ArrayList<NameUserBean> parseList(JSONArray jSonArray) throws JSONException{
		ArrayList<NameUserBean> list = new ArrayList<NameUserBean>();
		for (int i = 0; i < jSonArray.length(); i++) {
			NameUserBean bean = new NameUserBean();
			bean.fillFromJson((JSONObject)jSonArray.get(i));
			list.add(bean);
		}
		return list;
	}

	
}
