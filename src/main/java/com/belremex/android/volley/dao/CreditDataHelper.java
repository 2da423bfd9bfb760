/*
 * Stores and reads credit detail records for one category, given as a GoldItems constant. Each row
 * holds the record's id, the category's ordinal and the record serialized to JSON. Inserts and
 * single-row lookups go through the provider at CREDITDETAILS_URI. deleteAll writes straight to
 * the provider's database while holding the provider's lock. Every lookup, delete and loader
 * filters on the category ordinal, so helpers built with different constants share one table
 * without seeing each other's rows.
 */
package com.belremex.android.volley.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.belremex.android.volley.item.GoldItems;
import com.belremex.android.volley.model.CreditDetails;
import com.belremex.android.volley.until.database.Column;
import com.belremex.android.volley.until.database.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CreditDataHelper extends BaseDataHelper {

    /**
     * Only the ordinal of this constant is stored and matched. Reordering the enum constants would
     * therefore change which stored rows a helper sees.
     */
    private GoldItems items;

    public CreditDataHelper(Context context, GoldItems items) {

        super(context);

        this.items = items;
    }

    @Override
    protected Uri getContentUri() {

        return DataProvider.CREDITDETAILS_URI;
    }

    /**
     * Builds one row. The value from getCtime goes into the id column, and the category comes from
     * this helper, not from the record.
     */
    private ContentValues toContentValues(CreditDetails creditDetails){

        ContentValues values = new ContentValues();

        values.put(CreditDetailDBInfo.ID_COLUMN, creditDetails.getCtime());
        values.put(CreditDetailDBInfo.CATEGORY_COLUMN, items.ordinal());
        values.put(CreditDetailDBInfo.JSON_COLUMN, creditDetails.toJson());

        return values;
    }

    /**
     * Returns a record built from the first row that matches both this category and the id, or
     * null when no row matches. Example: a constant with ordinal 2 and id 42 give the args {"2",
     * "42"}.
     */
    public CreditDetails getById(long creditDetailId){

        Cursor cursor = query2(null, CreditDetailDBInfo.CATEGORY_COLUMN + "=? AND "
                + CreditDetailDBInfo.ID_COLUMN + "= ?", new String[] {String.valueOf(items.ordinal()),
                String.valueOf(creditDetailId)}, null);

        CreditDetails creditdetail = null;

        if(cursor.moveToFirst()){

            creditdetail = CreditDetails.fromCursor(cursor);
        }

        cursor.close();

        return creditdetail;
    }

    /**
     *
     * @param creditDetails creditdetails to be inserted
     */
    public void insertAll(List<CreditDetails> creditDetails){

        ArrayList<ContentValues> values = new ArrayList<ContentValues>();

        for (CreditDetails creditDetail : creditDetails){

            values.add(toContentValues(creditDetail));
        }

        // Calls the provider's bulkInsert, which writes all rows in one transaction, skips rows
        // that conflict with a constraint and notifies observers. An empty list still makes the
        // call, with an empty array.
        bulkInsert2(values.toArray(new ContentValues[values.size()]));
    }

    /**
     * delete all credit datas of this category
     *
     * @return number of rows deleted
     *
     */
    public int deleteAll(){

        // Takes the provider's lock so this direct delete cannot interleave with provider
        // operations. Because it bypasses the ContentResolver, no change notification is sent, so
        // call notifyDataChanged if loaders must refresh.
        synchronized (DataProvider.LOCK) {

            SQLiteDatabase db = DataProvider.getDbHelper().getWritableDatabase();

            return db.delete(CreditDetailDBInfo.TABLE_NAME,
                    CreditDetailDBInfo.CATEGORY_COLUMN + "=?", new String[] {String.valueOf(items.ordinal())});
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

        // Filters on this category's ordinal and orders rows by the BaseColumns _ID column,
        // ascending.
        return new CursorLoader(getContext(), getContentUri(), null, CreditDetailDBInfo.CATEGORY_COLUMN + "=?",
                new String[]{String.valueOf(items.ordinal())}, CreditDetailDBInfo._ID + " ASC");
    }

    /**
     *
     * Describes the CreditDetails table definitions
     *
     */
    public static final class CreditDetailDBInfo implements BaseColumns {

        private CreditDetailDBInfo(){}

        public static final String TABLE_NAME = "creditdetails";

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
