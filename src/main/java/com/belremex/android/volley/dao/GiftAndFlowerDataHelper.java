/*
 * Stores and reads gift and flower records for one category, given as a GiftAndFlowerItems
 * constant. Each row holds a numeric key, the category's ordinal and the record as JSON.
 * Single-row lookups and batch inserts go through the provider at GIFTANDFLOWERS_URI. deleteAll
 * instead runs directly on the provider's writable database, inside the provider's lock. Rows are
 * always matched on the category ordinal, so helpers for different constants share the table
 * without touching each other's rows.
 */
package com.belremex.android.volley.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.belremex.android.volley.item.GiftAndFlowerItems;
import com.belremex.android.volley.model.GiftAndFlower;
import com.belremex.android.volley.until.database.Column;
import com.belremex.android.volley.until.database.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GiftAndFlowerDataHelper extends BaseDataHelper {

    /**
     * Fixed per helper. Its ordinal is written into every inserted row and is part of every
     * lookup, delete and loader selection.
     */
    private GiftAndFlowerItems items;

    public GiftAndFlowerDataHelper(Context context, GiftAndFlowerItems items) {

        super(context);

        this.items = items;
    }

    @Override
    protected Uri getContentUri() {

        return DataProvider.GIFTANDFLOWERS_URI;
    }

    /**
     * The value from getDate goes into the id column, so getById must be given that same value to
     * find this record. The category comes from the helper, not the record.
     */
    private ContentValues toContentValues(GiftAndFlower giftAndFlower){

        ContentValues values = new ContentValues();

        values.put(GiftAndFlowerDBInfo.ID_COLUMN, giftAndFlower.getDate());
        values.put(GiftAndFlowerDBInfo.CATEGORY_COLUMN, items.ordinal());
        values.put(GiftAndFlowerDBInfo.JSON_COLUMN, giftAndFlower.toJson());

        return values;
    }

    /**
     * Returns a record built from the first matching row, or null if none matches. Example: with a
     * category ordinal of 1 and index 5, the selection "category=? AND id= ?" is bound to {"1",
     * "5"}. The cursor is closed before returning in both cases.
     */
    public GiftAndFlower getById(long giftAndFlowerIndex){

        Cursor cursor = query2(null, GiftAndFlowerDBInfo.CATEGORY_COLUMN + "=? AND "
                + GiftAndFlowerDBInfo.ID_COLUMN + "= ?", new String[] {String.valueOf(items.ordinal()),
                String.valueOf(giftAndFlowerIndex)}, null);

        GiftAndFlower giftAndFlower = null;

        if(cursor.moveToFirst()){

            giftAndFlower = GiftAndFlower.fromCursor(cursor);
        }

        cursor.close();

        return giftAndFlower;
    }

    /**
     *
     * @param giftAndFlowerDetails giftAndFlowerDetails to be inserted
     */
    public void insertAll(List<GiftAndFlower> giftAndFlowerDetails){

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for (GiftAndFlower giftAndFlowerDetail : giftAndFlowerDetails){

            values.add(toContentValues(giftAndFlowerDetail));
        }

        // The provider inserts the whole array in one transaction, ignores rows that conflict with
        // a constraint, and notifies GIFTANDFLOWERS_URI once at the end.
        bulkInsert2(values.toArray(new ContentValues[values.size()]));
    }

    /**
     * delete all gift and flower datas of this category
     *
     * @return number of rows deleted
     *
     */
    public int deleteAll(){

        // Runs on the provider's database under the same lock the provider uses, so it cannot
        // overlap a provider write. No notification follows, because the ContentResolver is not
        // involved.
        synchronized (DataProvider.LOCK) {

            SQLiteDatabase db = DataProvider.getDbHelper().getWritableDatabase();

            return db.delete(GiftAndFlowerDBInfo.TABLE_NAME,
                    GiftAndFlowerDBInfo.CATEGORY_COLUMN + "=?", new String[] {String.valueOf(items.ordinal())});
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

        // Loads only this category's rows, sorted by the BaseColumns _ID column ascending. It
        // reloads when the provider notifies GIFTANDFLOWERS_URI.
        return new CursorLoader(getContext(), getContentUri(), null, GiftAndFlowerDBInfo.CATEGORY_COLUMN + "=?",
                new String[]{String.valueOf(items.ordinal())}, GiftAndFlowerDBInfo._ID + " ASC");
    }

    /**
     *
     * Describes the GiftAndFlower table definitions
     *
     */
    public static final class GiftAndFlowerDBInfo implements BaseColumns {

        private GiftAndFlowerDBInfo(){}

        public static final String TABLE_NAME = "giftAndFlower";

        public static final String ID_COLUMN = "id";
        public static final String CATEGORY_COLUMN = "category";
        public static final String JSON_COLUMN = "json";

        /**
         * DataProvider.DBHelper.onCreate builds the table from this definition on the first open
         * of the database file.
         */
        public static final SQLiteTable TABLE =
                new SQLiteTable(TABLE_NAME)
                        .addColumn(ID_COLUMN, Column.DataType.INTEGER)
                        .addColumn(CATEGORY_COLUMN, Column.DataType.INTEGER)
                        .addColumn(JSON_COLUMN, Column.DataType.TEXT);
    }
}
