/*
 * Stores and reads rank list entries for one category, given as a RankItems constant. Each row
 * holds a key taken from getUid, the category's ordinal and the entry serialized to JSON. Lookups
 * and batch inserts go through the provider at RANKLISTS_URI. deleteAll works directly on the
 * provider's database under the provider's lock and reports failures by printing and rethrowing
 * them. All reads and deletes match on the category ordinal, so each helper sees only its own
 * category's rows.
 */
package com.belremex.android.volley.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.belremex.android.volley.item.RankItems;
import com.belremex.android.volley.model.RankList;
import com.belremex.android.volley.until.database.Column;
import com.belremex.android.volley.until.database.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class RankDataHelper extends BaseDataHelper {

    /**
     * Fixes which category this helper reads and writes. Its ordinal is the value stored in and
     * matched against the category column.
     */
    private RankItems items;

    public RankDataHelper(Context context, RankItems items) {

        super(context);

        this.items = items;
    }

    @Override
    protected Uri getContentUri() {

        return DataProvider.RANKLISTS_URI;
    }

    /**
     * Maps one entry to a row: getUid supplies the id column, and the category ordinal comes from
     * this helper.
     */
    private ContentValues toContentValues(RankList rankList){

        ContentValues values = new ContentValues();

        values.put(RankDetailDBInfo.ID_COLUMN, rankList.getUid());
        values.put(RankDetailDBInfo.CATEGORY_COLUMN, items.ordinal());
        values.put(RankDetailDBInfo.JSON_COLUMN, rankList.toJson());

        return values;
    }

    /**
     * Returns an entry built from the first row with this category and id, or null when no row
     * matches. For example, ordinal 0 and id 1001 bind to {"0", "1001"}.
     */
    public RankList getById(long ridlistId){

        Cursor cursor = query2(null, RankDetailDBInfo.CATEGORY_COLUMN + "=? AND "
                + RankDetailDBInfo.ID_COLUMN + "= ?", new String[] {String.valueOf(items.ordinal()),
                String.valueOf(ridlistId)}, null);

        RankList ranklist = null;

        if(cursor.moveToFirst()){

            ranklist = RankList.fromCursor(cursor);
        }

        cursor.close();

        return ranklist;
    }

    /**
     *
     * @param rankLists ranklists to be inserted
     */
    public void insertAll(List<RankList> rankLists){

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for (RankList rankList : rankLists){

            values.add(toContentValues(rankList));
        }

        // One provider call inserts every row in a single transaction. Rows that conflict with a
        // table constraint are skipped, and the provider then notifies RANKLISTS_URI.
        bulkInsert2(values.toArray(new ContentValues[values.size()]));
    }

    /**
     * delete all rank datas of this category
     *
     * @return number of rows deleted
     *
     */
    public int deleteAll() {
        // A failure is printed and rethrown to the caller. No change notification is sent.
        synchronized (DataProvider.LOCK) {
            SQLiteDatabase db = DataProvider.getDbHelper().getWritableDatabase();
            // Holds the deleted row count. A result of 0 means no row of this category existed,
            // because any failure leaves through the rethrow below.
            int i = 0;
            try {
                i = db.delete(RankDetailDBInfo.TABLE_NAME,
                        RankDetailDBInfo.CATEGORY_COLUMN + "=?", new String[]{String.valueOf(items.ordinal())});
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Rethrowing hands the failure to the caller after logging it. The lock is
                // released as the exception leaves the synchronized block.
                throw e;
            }
            return i;
        }
    }

    /**
     * Returns Cursor Loader for this order item.
     *
     *
     * @return Cursor Loader for this order item
     *
     */
    public CursorLoader getCategoryLoader() {

        // Restricts the loader to this category's rows, ascending by the BaseColumns _ID column.
        // It reloads on notifications for RANKLISTS_URI.
        return new CursorLoader(getContext(), getContentUri(), null, RankDetailDBInfo.CATEGORY_COLUMN + "=?",
                new String[]{String.valueOf(items.ordinal())}, RankDetailDBInfo._ID + " ASC");
    }

    /**
     *
     * Describes the RankLists table definitions
     *
     */
    public static final class RankDetailDBInfo implements BaseColumns {

        private RankDetailDBInfo(){}

        public static final String TABLE_NAME = "ranklists";

        public static final String ID_COLUMN = "id";
        public static final String CATEGORY_COLUMN = "category";
        public static final String JSON_COLUMN = "json";

        /**
         * DataProvider.DBHelper.onCreate creates the table from this definition on the first open
         * of the database file.
         */
        public static final SQLiteTable TABLE =
                new SQLiteTable(TABLE_NAME)
                        .addColumn(ID_COLUMN, Column.DataType.INTEGER)
                        .addColumn(CATEGORY_COLUMN, Column.DataType.INTEGER)
                        .addColumn(JSON_COLUMN, Column.DataType.TEXT);
    }
}
