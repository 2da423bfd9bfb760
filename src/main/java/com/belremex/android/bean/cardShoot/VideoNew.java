package com.belremex.android.bean.cardShoot;

import java.io.Serializable;

/**
 * A video attached to a message (content JSON {vid, cid, status, purl, file_id, ispublic}),
 * plus the upload progress in percent while the user's own video is being sent.
 */
public class VideoNew implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vid;
	private String cid;
	private String status;
	private String purl;
	private String file_id;
	private String ispublic;
	private int progress;

	public VideoNew(String vid, String cid, String status, String purl, String fileId,
			String ispublic) {
		this.vid = vid;
		this.cid = cid;
		this.status = status;
		this.purl = purl;
		this.file_id = fileId;
		this.ispublic = ispublic;
	}

	public String getIspublic() {
		return ispublic;
	}

	public String getPurl() {
		return purl;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
