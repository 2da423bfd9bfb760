/*
 * Gives each table helper a shared base that sends reads and writes through the app's
 * ContentResolver to the one content URI each subclass returns from getContentUri. The query,
 * insert, bulk insert, update and delete wrappers and the loader factory all target that URI,
 * while queryUri accepts any URI. Observers learn of changes through the provider's own
 * notifications on writes, or through an explicit call to notifyDataChanged.
 */
package com.belremex.android.volley.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public abstract class BaseDataHelper {

	/**
	 * Kept for the helper's lifetime and used for every resolver call; getContext hands it to
	 * subclasses that build their own loaders.
	 */
	private Context context;

	public BaseDataHelper(Context context) {

		this.context = context;
	}

	public Context getContext() {

		return context;
	}

	protected abstract Uri getContentUri();

	/**
	 * Notifies observers registered on this helper's URI, such as cursors and loaders built from
	 * it, so they reload. Use it after a write that bypasses the ContentResolver.
	 */
	public void notifyDataChanged(){

		context.getContentResolver().notifyChange(getContentUri(), null);
	}

	/**
	 * Unlike the other wrappers, this one queries the given URI instead of getContentUri, so
	 * callers can read another provider path.
	 */
	protected final Cursor queryUri(Uri uri, String[] projection, String selection,
	                                String[] selectionArgs, String sortOrder){

		return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	protected final Cursor query2(String[] projection, String selection,
	                              String[] selectionArgs, String sortOrder){

		return context.getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
	}

	protected final Uri insert2(ContentValues values){

		return context.getContentResolver().insert(getContentUri(), values);
	}

	protected final int 	bulkInsert2 (ContentValues[] values){

		return context.getContentResolver().bulkInsert(getContentUri(), values);
	}

	protected final int update2(ContentValues values, String where, String[] selectionArgs){

		return context.getContentResolver().update(getContentUri(),values, where, selectionArgs);
	}

	// Always deletes from this helper's content URI; the uri argument is not used.
	protected final int delete2(Uri uri, String where, String[] selectionArgs){

		return context.getContentResolver().delete(getContentUri(), where, selectionArgs);
	}

	protected final Cursor queryAll(String[] projection, String selection,
	                                String[] selectionArgs, String sortOrder){

		return context.getContentResolver().query(getContentUri(), projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Builds a loader for every row and column under the helper's URI, with no filter and no sort
	 * order. The context passed in backs the loader, not the stored one.
	 */
	public CursorLoader getLoader(Context context) {

		return createLoader(context, null, null, null, null);
	}

	protected final CursorLoader createLoader(Context context, String[] projection, String selection,
											  String[] selectionArgs, String sortOrder) {

		return new CursorLoader(context,
				getContentUri(), projection, selection, selectionArgs, sortOrder);
	}
}
