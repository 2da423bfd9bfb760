package com.belremex.android.volley.model;

import android.database.Cursor;

import com.google.gson.Gson;

/**
 * A video of the cached video table; the row's json column holds it as JSON. Field names are the
 * server keys.
 */
public class Video extends BaseType {

	private String file_id;

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	/** The video of the row the cursor is on (its "json" column). */
	public static Video fromCursor(Cursor cursor) {
		return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Video.class);
	}
}
