package com.belremex.android.bean;

import java.io.Serializable;

/**
 * Base of the beans stored with xUtils DbUtils: id is the table's autoincrement key (written
 * back on save), uid the owner.
 */
public class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String uid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
