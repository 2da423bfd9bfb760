/*
 * Describes one entry of a collected video list and parses such lists from JSON.
 * parseCollectVideoList reads the "video_list" array and creates one bean for each element,
 * filling all eighteen fields. Integer fields are turned into their decimal strings, and the
 * collect time is converted into display text through StringUtil.formatTime. Every value therefore
 * reaches callers as a String, including counts, ids and times. The parser ignores the state of
 * the instance it is called on, so a bean from the empty constructor can serve as the parser.
 */
package com.belremex.android.bean;

import com.belremex.android.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 女神收藏视频、用户收藏视频 json里的对象
 *
 */
public class CollectVideoBean {

    private String vid;	    // 视频id
    private String vNickname;   // 女神昵称	
    /**
     * After parsing this holds formatted display text, not the raw timestamp.
     */
    private String collectTime; // 视频收藏时间
    private String heart;       // 心数
    private String collect;     // 收藏数
    private String share;       // 分享数
    private String giftCount;   // 礼物数
    private String play;        // 播放次数
    private String namedNickname;  // 发布视频者的用户昵称
    private String price;       // 任务酬金
    private String purl;        // 视频图片地址 
    private String collectorUid;// 收藏者uid
    private String vUid;        // 女神uid
    /**
     * Unlike collectTime, this keeps the raw c_ctime-style number as text, because the parser does
     * not format v_ctime.
     */
    private String videoTime;   // 视频发布时间
    private String nameUid;     // 发布者uid
    /**
     * Filled with getString, not getInt as the other counts are, so it keeps the JSON value's text
     * form.
     */
    private String comment;     // 评论数
    private String fileId;      // 视频文件id
    private String userLevel;   // 用户等级


    public CollectVideoBean() {
    }

    /**
     * The eighteen parameters follow the field declaration order, from vid to userLevel, and are
     * stored unchanged.
     */
    public CollectVideoBean(String vid, String vNickname, String collectTime, String heart, String collect, String share, String giftCount, String play, String namedNickname, String price, String purl, String collectorUid, String vUid, String videoTime, String nameUid, String comment, String fileId, String userLevel)
    {
        this.vid = vid;
        this.vNickname = vNickname;
        this.collectTime = collectTime;
        this.heart = heart;
        this.collect = collect;
        this.share = share;
        this.giftCount = giftCount;
        this.play = play;
        this.namedNickname = namedNickname;
        this.price = price;
        this.purl = purl;
        this.collectorUid = collectorUid;
        this.vUid = vUid;
        this.videoTime = videoTime;
        this.nameUid = nameUid;
        this.comment = comment;
        this.fileId = fileId;
        this.userLevel = userLevel;
    }

    public String getVid() {

        return vid;
    }

    public void setVid(String vid) {

        this.vid = vid;
    }

    public String getVNickname() {

        return vNickname;
    }

    public void setVNickname(String vNickname) {

        this.vNickname = vNickname;
    }

    public String getCollectTime() {

        return collectTime;
    }

    public void setCollectTime(String collectTime) {

        this.collectTime = collectTime;
    }

    public String getHeart() {

        return heart;
    }

    public void setHeart(String heart) {

        this.heart = heart;
    }


    public String getCollect() {

        return collect;
    }

    public void setCollect(String collect) {

        this.collect = collect;
    }


    public String getShare() {

        return share;
    }

    public void setShare(String share) {

        this.share = share;
    }


    public String getGiftCount() {

        return giftCount;
    }

    public void setGiftCount(String giftCount) {

        this.giftCount = giftCount;
    }


    public String getPlay() {

        return play;
    }

    public void setPlay(String play) {

        this.play = play;
    }


    public String getNamedNickname() {

        return namedNickname;
    }

    public void setNamedNickname(String namedNickname) {

        this.namedNickname = namedNickname;
    }

    public String getPrice() {

        return price;
    }

    public void setPrice(String price) {

        this.price = price;
    }


    public String getPurl() {

        return purl;
    }

    public void setPurl(String purl) {

        this.purl = purl;
    }

    public String getCollectorUid() {

        return collectorUid;
    }

    public void setCollectorUid(String collectorUid) {

        this.collectorUid = collectorUid;
    }


    public String getVUid() {

        return vUid;
    }

    public void setVUid(String vUid) {

        this.vUid = vUid;
    }


    public String getVideoTime() {

        return videoTime;
    }

    public void setVideoTime(String videoTime) {

        this.videoTime = videoTime;
    }


    public String getNameUid() {

        return nameUid;
    }

    public void setNameUid(String nameUid) {

        this.nameUid = nameUid;
    }


    public String getComment() {

        return comment;
    }

    public void setComment(String comment) {

        this.comment = comment;
    }


    public String getFileId() {

        return fileId;
    }

    public void setFileId(String fileId) {

        this.fileId = fileId;
    }

    public String getUserLevel() {

        return userLevel;
    }

    public void setUserLevel(String userLevel) {

        this.userLevel = userLevel;
    }


    /**
     * 解析json中 video_list 数组的收藏视频数据
     * @param data
     * @return 收藏视频列表
     */

    public ArrayList<CollectVideoBean> parseCollectVideoList(JSONObject data) throws JSONException {

        // An empty "video_list" array returns this list empty, never null.
        ArrayList<CollectVideoBean> collectVideoList = new ArrayList<CollectVideoBean>();

        // JSONException is thrown if "video_list" is missing or not an array; any missing key in
        // an element also throws, so nothing partial is returned.
        JSONArray jsonArray = data.getJSONArray("video_list");
        // Each element is cast to JSONObject on every read, so a non-object entry throws
        // ClassCastException.
        for (int j = 0; j < jsonArray.length(); j++)
        {
            CollectVideoBean collectVideoBean = new CollectVideoBean();

            // Integer ids and counts are stored as decimal text; for example, vid 87 becomes "87".
            collectVideoBean.setVid(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("vid")));
            collectVideoBean.setVNickname(((JSONObject) jsonArray.get(j)).getString("v_nickname"));
            // c_ctime is read as an int, made into a string and formatted with the pattern "MM月dd日
            // HH:mm" before it is stored.
            collectVideoBean.setCollectTime(StringUtil.formatTime(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("c_ctime")), "MM月dd日 HH:mm"));
            collectVideoBean.setHeart(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("heart")));
            collectVideoBean.setCollect(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("collect")));
            collectVideoBean.setShare(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("share")));
            collectVideoBean.setGiftCount(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("gift_count")));
            collectVideoBean.setPlay(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("play")));
            collectVideoBean.setNamedNickname(((JSONObject) jsonArray.get(j)).getString("named_nickname"));
            // The price goes through getInt as well, so it is stored as whole-number text.
            collectVideoBean.setPrice(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("price")));
            collectVideoBean.setPurl(((JSONObject) jsonArray.get(j)).getString("purl"));
            collectVideoBean.setCollectorUid(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("c_uid")));
            collectVideoBean.setVUid(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("v_uid")));
            // v_ctime is stored as the plain number text, with no formatting, unlike c_ctime
            // above.
            collectVideoBean.setVideoTime(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("v_ctime")));
            collectVideoBean.setNameUid(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("name_uid")));
            // comment and file_id are read with getString, so they keep whatever text the JSON
            // holds rather than being forced through an int.
            collectVideoBean.setComment(((JSONObject) jsonArray.get(j)).getString("comment"));
            collectVideoBean.setFileId(((JSONObject) jsonArray.get(j)).getString("file_id"));
            collectVideoBean.setUserLevel(String.valueOf(((JSONObject) jsonArray.get(j)).getInt("user_level")));

            // The list keeps the order of the JSON array.
            collectVideoList.add(collectVideoBean);
        }

        return collectVideoList;
    }
}
