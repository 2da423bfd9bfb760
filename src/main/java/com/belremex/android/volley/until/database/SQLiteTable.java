package com.belremex.android.volley.until.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * CREATE TABLE builder for the cache tables: an _id INTEGER PRIMARY KEY AUTOINCREMENT column,
 * then the added columns in order. Table and column names are the helpers' constants.
 */
public class SQLiteTable {

	private final String tableName;
	private final List<Column> columns = new ArrayList<Column>();

	public SQLiteTable(String tableName) {
		this.tableName = tableName;
		columns.add(new Column(BaseColumns._ID, Column.DataType.INTEGER));
	}

	public SQLiteTable addColumn(String columnName, Column.DataType dataType) {
		columns.add(new Column(columnName, dataType));
		return this;
	}

	public String getTableName() {
		return tableName;
	}

	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(column.getColumnName()).append(' ').append(column.getDataType().name());
			if (BaseColumns._ID.equals(column.getColumnName())) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}
}
