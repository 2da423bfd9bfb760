/*
 * Stores and reads video records for one VideoCategory in the shared videos table. Each row holds
 * the file id, the category ordinal and the video serialized to JSON. Lookups and batch inserts go
 * through the provider at VIDEOS_URI. deleteAll deletes directly in the provider's database under
 * the provider's lock. Because every operation filters on the category ordinal, helpers for
 * different categories keep separate row sets in one table.
 */
package com.belremex.android.volley.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.belremex.android.volley.item.VideoCategory;
import com.belremex.android.volley.model.Video;
import com.belremex.android.volley.until.database.Column;
import com.belremex.android.volley.until.database.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class VideoDataHelper extends BaseDataHelper {

	/**
	 * Only the ordinal of this category is stored and compared, so the enum order decides which
	 * stored rows belong to it.
	 */
	private VideoCategory category;

	public VideoDataHelper(Context context, VideoCategory category) {

		super(context);

		this.category = category;
	}

	@Override
	protected Uri getContentUri() {

		return DataProvider.VIDEOS_URI;
	}

	/**
	 * Uses getFile_id as the id column, so getById expects that value. The category comes from
	 * this helper.
	 */
	private ContentValues toContentValues(Video video){

		ContentValues values = new ContentValues();

		values.put(VideoDBInfo.ID_COLUMN, video.getFile_id());
		values.put(VideoDBInfo.CATEGORY_COLUMN, category.ordinal());
		values.put(VideoDBInfo.JSON_COLUMN, video.toJson());

		return values;
	}

	/**
	 * Returns a video built from the first row matching both category and id, or null otherwise.
	 * For example, ordinal 3 and id 88 give the args {"3", "88"}.
	 */
	public Video getById(long videoId){

		Cursor cursor = query2(null, VideoDBInfo.CATEGORY_COLUMN + "=? AND "
				+ VideoDBInfo.ID_COLUMN + "= ?", new String[] {String.valueOf(category.ordinal()),
				String.valueOf(videoId)}, null);

		Video video = null;

		if(cursor.moveToFirst()){

			video = Video.fromCursor(cursor);
		}

		cursor.close();

		return video;
	}

	/**
	 *
	 * @param videos videos to be inserted
	 */
	public void insertAll(List<Video> videos){

		ArrayList<ContentValues> values = new ArrayList<ContentValues>();

		for (Video video : videos){

			values.add(toContentValues(video));
		}

		// Sends all rows to the provider's bulkInsert in one call, so they share one transaction
		// and a single notification on VIDEOS_URI.
		bulkInsert2(values.toArray(new ContentValues[values.size()]));
	}


	/**
	 * delete all videos of this category
	 *
	 * @return number of rows deleted
	 *
	 */
	public int deleteAll(){

		// Holds the provider's lock while deleting directly in the database. Since the
		// ContentResolver is bypassed, loaders on VIDEOS_URI are not told about it.
		synchronized (DataProvider.LOCK) {

			SQLiteDatabase db = DataProvider.getDbHelper().getWritableDatabase();

			return db.delete(VideoDBInfo.TABLE_NAME,
					VideoDBInfo.CATEGORY_COLUMN + "=?", new String[] {String.valueOf(category.ordinal())});
		}
	}

	/**
	 * Returns Cursor Loader for this video category.
	 *
	 *
	 * @return Cursor Loader for this video category
	 *
	 */
	public CursorLoader getCategoryLoader() {

		// Selects only this category's rows, ascending by the BaseColumns _ID column.
		return new CursorLoader(getContext(), getContentUri(), null, VideoDBInfo.CATEGORY_COLUMN + "=?",
				new String[]{String.valueOf(category.ordinal())}, VideoDBInfo._ID + " ASC");
	}

	/**
	 *
	 * Describes the Videos table definitions
	 *
	 */
	public static final class VideoDBInfo implements BaseColumns {

		private VideoDBInfo(){}

		public static final String TABLE_NAME = "videos";

		public static final String ID_COLUMN = "id";
		public static final String CATEGORY_COLUMN = "category";
		public static final String JSON_COLUMN = "json";

		public static final SQLiteTable TABLE =
				new SQLiteTable(TABLE_NAME)
						.addColumn(ID_COLUMN, Column.DataType.INTEGER)
						.addColumn(CATEGORY_COLUMN, Column.DataType.INTEGER)
						.addColumn(JSON_COLUMN, Column.DataType.TEXT);
	}
}
