package com.belremex.android.volley.until.database;

/**
 * One column of an SQLiteTable: its name and SQLite type.
 */
public class Column {

	public enum DataType {
		INTEGER, TEXT
	}

	private final String columnName;
	private final DataType dataType;

	public Column(String columnName, DataType dataType) {
		this.columnName = columnName;
		this.dataType = dataType;
	}

	public String getColumnName() {
		return columnName;
	}

	public DataType getDataType() {
		return dataType;
	}
}
