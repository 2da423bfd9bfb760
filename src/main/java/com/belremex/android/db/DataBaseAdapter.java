/*
 * Keeps a city and province hierarchy in one SQLite table and reads it back as CityBean lists. The
 * nested open helper creates the table the first time the database is opened. bantchCity replaces
 * every row inside one transaction. Each finder opens the connection, queries, converts each row
 * with cursorToCityCat and closes the connection again. bantchCity never calls open itself, so
 * open must be called before it, including after any finder has closed the connection.
 */
package com.belremex.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belremex.android.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class DataBaseAdapter {
	
	//创建SQL
	public static final String CREATE_SQL_CITY = "create table t_city "
		+ "(_id integer primary key autoincrement,"
		+ "title text, pid text, "
		+ "open text, area_id text, level text );";
	
	private static final String DATABASE_NAME = "belremex.db";
	private static final int DATABASE_VERSION = 1;
	
	public static final String TABLE_NAME_CITY = "t_city";
	public static final String RECORD_ID = "_id";

	private ReaderDbOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	
	public static final String[] PROJECTION_MUSIC = new String[] {
		RECORD_ID, 
		CityColumns.TITLE,
		CityColumns.PID,
		CityColumns.OPEN,
		CityColumns.AREA_ID,
		CityColumns.LEVEL
	};
	
	public interface CityColumns {
		
		String TITLE = "title";
		
		String PID = "pid";
		
		String OPEN = "open";
		
		String AREA_ID = "area_id";
		
		String LEVEL = "level";
		
	}
	
	
	public DataBaseAdapter(Context _context) {
		dbOpenHelper = new ReaderDbOpenHelper(_context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// 连接
	public void open() {
		db = dbOpenHelper.getWritableDatabase();
	}
	
	//销毁
	public void close() {
		if(db != null) {
			db.close();
		}
		if(dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}
	
	
	
	//批量处理城市信息
	public synchronized void bantchCity(List<CityBean > cityList){
		try{
			// 当执行这个方法后，所有的更新将在事务中执行，直到该事务标记成功才会提交修改，否则会回滚该操作
			db.beginTransaction();

			// With a null where clause every row is deleted, so the given list fully replaces the
			// table, and an empty list leaves it empty.
			db.delete(TABLE_NAME_CITY,
					null, null);

			// The five placeholders are bound in this column order from each bean; _id is left out
			// so SQLite assigns it.
			String sql = "insert into " + TABLE_NAME_CITY + " (" + CityColumns.TITLE + ","
			+ CityColumns.PID + "," + CityColumns.OPEN + ","
			+ CityColumns.AREA_ID + "," + CityColumns.LEVEL + ") values"
			+ "(?,?,?,?,?)";
			for (CityBean cityBean : cityList) {
				db
						.execSQL(
								sql,
								new Object[] {
										cityBean.getTitle(),
										cityBean.getPid(),
										cityBean.getOpen(),
										cityBean.getArea_id(),
										cityBean.getLevel()});
			}
			// Reached only after every insert succeeds; if any execSQL throws, endTransaction in
			// the finally block rolls back, which also undoes the delete above.
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 获取省份信息
	 * @return
	 */
	public List<CityBean> findProvice(){
		
		List<CityBean> scList = new ArrayList<CityBean>();
		
		open();
		
		// Produces the clause level=0; because the column has text affinity, SQLite compares it as
		// '0', which matches a level stored from an int 0.
		String where = CityColumns.LEVEL + "=" + 0 + "";

		Cursor cursor = db.query(TABLE_NAME_CITY, null, where, null, null,
				null, null);

		while (cursor.moveToNext()) {
			CityBean catBean = cursorToCityCat(cursor);
			scList.add(catBean);
		}
		cursor.close();
		close();
		
		return scList;
	}
	
	
	/**
	 * 获取城市信息
	 * @return
	 */
	public List<CityBean> findArea(String pid){
		
		List<CityBean> scList = new ArrayList<CityBean>();
		
		open();
		
		String where = CityColumns.PID + "=?";

		// The pid is bound as an argument, so this returns only rows whose parent id equals it.
		Cursor cursor = db.query(TABLE_NAME_CITY, null, where, new String[] { pid }, null,
				null, null);

		while (cursor.moveToNext()) {
			CityBean catBean = cursorToCityCat(cursor);
			scList.add(catBean);
		}
		cursor.close();
		close();
		
		return scList;
	}
	
	/**
	 * 根据城市名称获取城市信息
	 * @param city
	 * @return
	 */
	public List<CityBean> findCityAndProvince(String city){
		List<CityBean> scList = new ArrayList<CityBean>();
		
		open();
		
		// The title must match exactly, and pid != 0 drops rows whose parent id is 0, leaving only
		// rows that have a parent.
		String where = CityColumns.TITLE + "=? and "+CityColumns.PID+" !=0 ";

		Cursor cursor = db.query(TABLE_NAME_CITY, null, where, new String[] { city }, null,
				null, null);

		while (cursor.moveToNext()) {
			CityBean catBean = cursorToCityCat(cursor);
			scList.add(catBean);
		}
		cursor.close();
		close();
		
		return scList;
	}
	
	/**
	 * Columns are found by name, so their order in the table does not matter; pid, open and level
	 * are read as ints even though they are declared as text.
	 */
	private CityBean cursorToCityCat(Cursor cursor) {
		CityBean catBean = new CityBean();
		String area_id = cursor.getString(cursor.getColumnIndex(CityColumns.AREA_ID));
		catBean.setArea_id(area_id);
		
		catBean.setPid(cursor.getInt(cursor.getColumnIndex(CityColumns.PID)));
		catBean.setOpen(cursor.getInt(cursor.getColumnIndex(CityColumns.OPEN)));
		catBean.setLevel(cursor.getInt(cursor.getColumnIndex(CityColumns.LEVEL)));
		catBean.setTitle(cursor.getString(cursor.getColumnIndex(CityColumns.TITLE)));
		
		return catBean;
	}

	
	//数据库初始化
	private class ReaderDbOpenHelper extends SQLiteOpenHelper {

		public ReaderDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase _db) {
			// Runs only when the database file does not yet exist, so later changes to
			// CREATE_SQL_CITY do not reach an installed database.
			_db.execSQL(CREATE_SQL_CITY);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			
		}
		
	}

}
