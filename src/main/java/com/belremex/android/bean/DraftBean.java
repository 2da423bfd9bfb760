/*
 * Stores a record in the draftBox table through xUtils database annotations, one column per
 * annotated field. It carries upload and video ids, a local video path, server, target, chat and
 * card ids, the upload SDK's VideoInfo, and display data such as cover URL, description, time and
 * frame. It has no parsing or logic of its own; callers fill it through setters or the purl
 * constructor.
 */
package com.belremex.android.bean;

import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "draftBox")
public class DraftBean extends EntityBase{
	private static final long serialVersionUID = 1L;
	/**
	 * The Java field upload_id is stored under the column name uploadId, unlike every other field
	 * here, whose column name equals its field name; queries must use the column name.
	 */
	@Column(column = "uploadId")
	private String upload_id;
	@Column(column = "video_id")
	private String video_id;
	/**
	 * upload_type and card_type are plain ints, and no range is checked here.
	 */
	@Column(column = "upload_type")
	private int upload_type;
	@Column(column = "file_id")
	private String file_id;
	@Column(column = "local_video_path")
	private String local_video_path;
	@Column(column = "server")
	private String server;
	@Column(column = "card_type")
	private int card_type;
	@Column(column = "cover_id")
	private String cover_id;
	@Column(column = "target_uid")
	private String target_uid;
	@Column(column = "chat_id")
	private String chat_id;
	@Column(column = "card_id")
	private String card_id;
	/**
	 * The only column here whose type is neither a string nor an int.
	 */
	@Column(column = "videoInfo")
	private VideoInfo videoInfo;
	/**
	 * activity_id and task_id are ints and default to 0 when never set, unlike the string ids,
	 * which default to null.
	 */
	@Column(column = "activity_id")
	private int activity_id;
	@Column(column = "task_id")
	private int task_id;
	@Column(column = "video_description")
	private String video_description;
	@Column(column = "purl")
	private String purl;
	@Column(column = "ctime")
	private String ctime;
	@Column(column = "frame")
	private String frame;
	
	

	public DraftBean() {
		super();
	}

	/**
	 * Sets only purl; every other column keeps its default of null or 0.
	 */
	public DraftBean(String purl) {
		super();
		this.purl = purl;
	}

	public String getTarget_uid() {
		return target_uid;
	}

	public void setTarget_uid(String target_uid) {
		this.target_uid = target_uid;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public String getUpload_id() {
		return upload_id;
	}

	public void setUpload_id(String upload_id) {
		this.upload_id = upload_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public int getUpload_type() {
		return upload_type;
	}

	public void setUpload_type(int upload_type) {
		this.upload_type = upload_type;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getLocal_video_path() {
		return local_video_path;
	}

	public void setLocal_video_path(String local_video_path) {
		this.local_video_path = local_video_path;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public String getCover_id() {
		return cover_id;
	}

	public void setCover_id(String cover_id) {
		this.cover_id = cover_id;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	/**
	 * Static accessor returning the serialVersionUID constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getVideo_description() {
		return video_description;
	}

	public void setVideo_description(String video_description) {
		this.video_description = video_description;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	/**
	 * Reports only purl, ctime, card_type (printed under the label video_type) and
	 * video_description; ids, paths and VideoInfo are left out of the text.
	 */
	@Override
	public String toString() {
		return "DraftBean [purl=" + purl + ", ctime=" + ctime
				+ ", video_type=" + card_type + ", video_description="
				+ video_description + "]";
	}
}
