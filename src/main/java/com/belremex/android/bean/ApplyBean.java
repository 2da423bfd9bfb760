/*
 * Describes one row of the local "applyVideo" table through xUtils @Table and @Column annotations.
 * A row holds what is known about a recorded video on its way to being uploaded and applied:
 * server and file ids, cover, frame, local path, upload status, draft flags, description, and the
 * task or activity it belongs to. The class has only accessors; reading and writing rows are left
 * to callers that use the xUtils database layer. Several column names differ from the field names,
 * so queries must use the column names given in the annotations.
 */
package com.belremex.android.bean;

import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="applyVideo")
public class ApplyBean extends EntityBase{


	private static final long serialVersionUID = 1L;
	
	@Column(column="server")
	private String server;
	
	@Column(column="file_id")
	private String file_id;
	
	@Column(column="video_cover")
	private String video_cover;

	@Column(column="video_id")
	private String video_id;
	
	/**
	 * The field upload_id is stored in the column "uploadId", not "upload_id".
	 */
	@Column(column="uploadId")
	private String upload_id;

	/**
	 * Holds the VideoInfo object from the upload SDK as a column value.
	 */
	@Column(column="videoInfo")
	private VideoInfo videoInfo;
	
	@Column(column="frame")
	private String frame;
	
	/**
	 * An int that is 0 on a newly created object until a caller sets it.
	 */
	@Column(column="upload_status")
	private int upload_status;
	
	@Column(column="video_path")
	private String video_path;
	
	/**
	 * The time is kept as a string, not a number.
	 */
	@Column(column="ctime")
	private String ctime;
	
	/**
	 * The applied flag is kept as a String rather than a boolean, so callers compare text values.
	 */
	@Column(column="is_apply")
	private String is_apply;
	
	@Column(column="purl")
	private String purl;
	
	/**
	 * The field isDraft maps to the column "draft" and, like is_apply, is held as text.
	 */
	@Column(column="draft")
	private String isDraft;
	
	/**
	 * Defaults to 0 when no draft id has been set.
	 */
	@Column(column="draftid")
	private int draftId;
	
	@Column(column="description")
	private String description;

	// The order (task) or event (activity) the video answers, handed on to the publish request.
	@Column(column="task_id")
	private int task_id;

	/**
	 * Like task_id, this is 0 until set, and both are plain ints with no link to other tables.
	 */
	@Column(column="activity_id")
	private int activity_id;
	
	
	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getUpload_id() {
		return upload_id;
	}

	public void setUpload_id(String upload_id) {
		this.upload_id = upload_id;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getVideo_cover() {
		return video_cover;
	}

	public void setVideo_cover(String video_cover) {
		this.video_cover = video_cover;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public int getUpload_status() {
		return upload_status;
	}

	public void setUpload_status(int upload_status) {
		this.upload_status = upload_status;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	
	
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	//<!-- 是否已经报名 -->
    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }
    public String getIs_apply() {
        return is_apply;
    }
	
    
    public String getPurl() {
        return purl;
    }
    
    public void setPurl(String purl) {
        this.purl = purl;
    }

    //<!-- 是否是草稿 -->
    public String getIsDraft() {
        return isDraft;
    }
    
    public void setIsDraft(String isdraft) {
        this.isDraft = isdraft;
    }

    //<!-- 草稿id -->
    public int getDraftId() {
        return draftId;
    }
    
    /**
     * The parameter is named draftd but is stored as draftId.
     */
    public void setDraftId(int draftd) {
        this.draftId = draftd;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }
}
