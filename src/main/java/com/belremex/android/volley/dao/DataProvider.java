/*
 * Serves four SQLite tables in one database file through a content provider, using a UriMatcher to
 * map each collection URI path to a table name. Every query, insert, bulk insert, update and
 * delete runs under the static LOCK. The table helpers also take this lock when they delete
 * through getDbHelper. Writes run inside a transaction and then notify observers of the URI. query
 * registers that same URI on the returned cursor, so loaders built on it reload after changes. The
 * database opens lazily through the shared DBHelper, which creates all four tables on first open.
 */
package com.belremex.android.volley.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.belremex.android.CommonApplication;

public class DataProvider extends ContentProvider {

	private static final String TAG = "DataProvider";

	/**
	 * Created on the first call to getDbHelper with the application instance, then reused by the
	 * provider and by the helpers.
	 */
	private static DBHelper dbHelper;

	/**
	 * Package-private so the data helpers in this package can serialize their direct deletes with
	 * this provider's operations.
	 */
	static final Object LOCK = new Object();

	public static final String AUTHORITY = "com.xyz.provider";

	public static final String SCHEME = "content://";

	public static final String PATH_TASKLISTS = "/tasklists";

	public static final String PATH_RANKLISTS = "/ranklists";

	public static final String PATH_GIFTANDFLOWERS = "/giftandflowers";

	public static final String PATH_VIDEOS = "/videos";
	
	public static final String PATH_CREDITDETAILS = "/creditdetails";

	public static final Uri RANKLISTS_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_RANKLISTS);

	public static final Uri TASKLISTS_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_TASKLISTS);

	public static final Uri GIFTANDFLOWERS_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_GIFTANDFLOWERS);
	
	public static final Uri VIDEOS_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_VIDEOS);
	
	public static final Uri CREDITDETAILS_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_CREDITDETAILS);

	public static final String MIME_TASKLIST = "vnd.android.cursor.dir/vnd.order.tasklist";

	public static final String MIME_RANKLIST = "vnd.android.cursor.dir/vnd.order.ranklist";

	public static final String MIME_VIDEO = "vnd.android.cursor.dir/vnd.order.video";

	public static final String MIME_CREDITDETAIL = "vnd.android.cursor.dir/vnd.order.creditdetail";

	public static final String MIME_GIFTANDFLOWER = "vnd.android.cursor.dir/vnd.order.giftandflower";

	private static final int CODE_TASKLISTS = 0;

	private static final int CODE_VIDEOS = 1;

	private static final int CODE_CREDITDETAILS = 2;

	private static final int CODE_RANKLISTS = 3;

	private static final int CODE_GIFTANDFLOWERS = 4;

	/**
	 * Matches only the bare collection paths. A URI with an appended row id, such as the one
	 * insert returns, does not match, so getType and getTableName reject it.
	 */
	private static final UriMatcher URI_MATCHER;
	static {

		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		URI_MATCHER.addURI(AUTHORITY, "tasklists", CODE_TASKLISTS);

		URI_MATCHER.addURI(AUTHORITY, "videos", CODE_VIDEOS);

		URI_MATCHER.addURI(AUTHORITY, "creditdetails", CODE_CREDITDETAILS);

		URI_MATCHER.addURI(AUTHORITY, "ranklists", CODE_RANKLISTS);

		URI_MATCHER.addURI(AUTHORITY, "giftandflowers", CODE_GIFTANDFLOWERS);

	}


	public static DBHelper getDbHelper(){

		if(dbHelper == null){

			dbHelper = new DBHelper(CommonApplication.getInstance());
		}

		return dbHelper;
	}

	/**
	 * Opens nothing here; the database is created on first use through getDbHelper.
	 */
	@Override
	public boolean onCreate() {

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {

		synchronized (LOCK) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(getTableName(uri));
			Cursor cursor = qb.query(getDbHelper()
					.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, sortOrder);

			// Registering the request URI means a later notifyChange on it from a write marks this
			// cursor's content as changed.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);

			return cursor;
		}
	}

	@Override
	public String getType(Uri uri) {

		// Every matched path maps to a directory MIME type; any other URI throws.
		switch (URI_MATCHER.match(uri)) {

			case CODE_TASKLISTS:
				return MIME_TASKLIST;

			case CODE_VIDEOS:
				return MIME_VIDEO;

			case CODE_CREDITDETAILS:
				return MIME_CREDITDETAIL;

			case CODE_RANKLISTS:
				return MIME_RANKLIST;

			case CODE_GIFTANDFLOWERS:
				return MIME_GIFTANDFLOWER;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		synchronized (LOCK) {

			String tableName = getTableName(uri);

			SQLiteDatabase sqldb = getDbHelper().getWritableDatabase();

			sqldb.beginTransaction();

			// Stays 0 if insert throws. SQLiteDatabase.insert itself returns -1 on failure. Either
			// way, the check below throws SQLException.
			long rowID = 0;
			try {
				rowID = sqldb.insert(tableName, null, values);
				sqldb.setTransactionSuccessful();
			} catch (Exception e){
				Log.e(TAG, e.getMessage());
			} finally {
				sqldb.endTransaction();
			}

			if (rowID <= 0) {

				throw new SQLException("Failed to insert row into " + uri);
			}

			// Appends the new row id, so row 7 gives .../creditdetails/7, for example. Observers,
			// however, are notified on the collection URI.
			Uri contentUri = ContentUris.withAppendedId(uri, rowID);

			getContext().getContentResolver().notifyChange(uri, null);

			return contentUri;
		}
	}

	@Override
	public int 	bulkInsert (Uri uri, ContentValues[] values) {

		synchronized (LOCK) {

			String tableName = getTableName(uri);

			SQLiteDatabase sqldb = getDbHelper().getWritableDatabase();

			sqldb.beginTransaction();
			try {
				for( ContentValues value : values){

					// With CONFLICT_IGNORE, a row that breaks a table constraint is skipped
					// instead of aborting the whole batch.
					sqldb.insertWithOnConflict(tableName, "_id", value, SQLiteDatabase.CONFLICT_IGNORE);
				}

				sqldb.setTransactionSuccessful();

				getContext().getContentResolver().notifyChange(uri, null);

				// Returns the number of values passed in, not the number of rows inserted, because
				// ignored rows are counted too. The finally block still ends the transaction
				// before this value is returned.
				return values.length;

			} catch (Exception e){
				Log.e(TAG, e.getMessage());
			} finally {

				try{
					sqldb.endTransaction();
				}catch (Exception e){
					Log.e(TAG, e.getMessage());
				}
			}

			// Reached only after an exception inside the try. If the exception came before
			// setTransactionSuccessful, endTransaction rolls back the whole batch.
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {

		synchronized (LOCK) {

			SQLiteDatabase db = getDbHelper().getWritableDatabase();

			String tableName = getTableName(uri);

			db.beginTransaction();

			// There is no catch, so a failed delete propagates after the finally block rolls back,
			// and no notification is sent.
			int count;
			try {

				count = db.delete(tableName, where, selectionArgs);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}

			getContext().getContentResolver().notifyChange(uri, null);

			return count;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
	                  String[] selectionArgs) {

		synchronized (LOCK) {
			SQLiteDatabase db = getDbHelper().getWritableDatabase();

			String tableName = getTableName(uri);

			db.beginTransaction();

			int count;
			try {

				count = db.update(tableName, values, where, selectionArgs);

				db.setTransactionSuccessful();

			} finally {

				db.endTransaction();
			}

			// Observers are notified even when no row changed and count is 0.
			getContext().getContentResolver().notifyChange(uri, null);

			return count;
		}
	}

	/**
	 * Maps a collection URI to its table. Unknown URIs throw IllegalArgumentException, which then
	 * surfaces from every query and write.
	 */
	private String getTableName(Uri uri) {

		String tableName;

		switch (URI_MATCHER.match(uri)) {

			// task lists have no backing table
			case CODE_TASKLISTS:
				tableName = null;
				break;

			case CODE_VIDEOS:
				tableName = VideoDataHelper.VideoDBInfo.TABLE_NAME;
				break;

			case CODE_CREDITDETAILS:
				tableName = CreditDataHelper.CreditDetailDBInfo.TABLE_NAME;
				break;

			case CODE_RANKLISTS:
				tableName = RankDataHelper.RankDetailDBInfo.TABLE_NAME;
				break;

			case CODE_GIFTANDFLOWERS:
				tableName = GiftAndFlowerDataHelper.GiftAndFlowerDBInfo.TABLE_NAME;
				break;

			default:

				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return tableName;
	}

	static class DBHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "belremex.db";

		/**
		 * SQLiteOpenHelper compares this value with the version stored in the file on open. A new
		 * file runs onCreate; a higher value runs onUpgrade.
		 */
		private static final int DATABASE_VERSION = 1;

		private DBHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Creates all four tables on the first open of the database file.
			VideoDataHelper.VideoDBInfo.TABLE.create(db);
			CreditDataHelper.CreditDetailDBInfo.TABLE.create(db);
			GiftAndFlowerDataHelper.GiftAndFlowerDBInfo.TABLE.create(db);
			RankDataHelper.RankDetailDBInfo.TABLE.create(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
