/*
 * Lazily creates one process-wide DbUtils with transactions enabled and returns it on every later
 * call, so all CURDHelper instances share it.
 */
package com.belremex.android.helper;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbHelper {

	public static DbUtils dbUtils = null;

	public static DbUtils getDbUtils(Context context) {

		if (dbUtils == null) {
			dbUtils = DbUtils.create(context);
			dbUtils.configAllowTransaction(true);
		}

		return dbUtils;
	}
}
