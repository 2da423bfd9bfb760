/*
 * A generic data-access wrapper over the shared xUtils DbUtils for one entity class, scoped to the
 * user id read from shared preferences at construction. saveEntity stamps that uid. The selector
 * finds and the ordered and counting queries also filter by it, but findById, the deletes, updates
 * and the city and order-style helpers do not. Every DbException is printed and swallowed, so
 * callers get null, an empty list, zero or false instead of an exception.
 */
package com.belremex.android.helper;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.belremex.android.bean.CityBean;
import com.belremex.android.bean.DraftBean;
import com.belremex.android.bean.EntityBase;
import com.belremex.android.bean.OrderStyle;
import com.belremex.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CURDHelper<T> {

	/**
	 * The table used by findById, deleteById, the ordered query and the counts. findAllCities and
	 * findAllOrderStyles ignore it and query fixed classes.
	 */
	private Class<T> entityClass;
	private DbUtils db = null;
	/**
	 * Read once in the constructor, so a helper built before the stored uid changes keeps the old
	 * value.
	 */
	private String uid;

	public CURDHelper(Class<T> entityClass, Context context) {
		this.entityClass = entityClass;
		db = DbHelper.getDbUtils(context);
		uid = SharedPrefUtil.getUid(context);
	}

	/**
	 * Stamps the entity with the stored uid before saving, and saveBindingId writes the generated
	 * id back into the entity. Returns false if anything throws.
	 */
	public boolean saveEntity(EntityBase entity) {
		boolean result = false;
		try {
			entity.setUid(uid);
			result = db.saveBindingId(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void deleteById(int id) {
		try {
			db.deleteById(entityClass, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteList(List<T> list) {
		try {
			db.deleteAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void updateEntity(T entity) {
		try {
			db.update(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public T findById(int id) {
		T t = null;
		try {
			t = db.findById(entityClass, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Adds an AND uid condition to the caller's selector, which changes that selector object.
	 * Returns null when no row matches or the query fails.
	 */
	public T findFirst(Selector selector) {
		T t = null;
		try {
			t = db.findFirst(selector.and("uid", "=", uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * On failure the empty list created here is returned. Like findFirst, it adds the uid
	 * condition to the caller's selector.
	 */
	public List<T> findAllBySelector(Selector selector) {
		List<T> list = new ArrayList<T>();
		try {
			list = db.findAll(selector.and("uid", "=", uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * orderBy("ctime", true) sorts descending, so the newest rows come first.
	 */
	public List<T> findAllOrderedByCtime() {
		List<T> list = new ArrayList<T>();
		try {
			list = db.findAll(Selector.from(entityClass).orderBy("ctime", true).where("uid","=",uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Queries CityBean whatever T is, so the element type is right only when T is CityBean. There
	 * is no uid filter.
	 */
	public List<T> findAllCities() {
		List<T> list = new ArrayList<T>();
		try {
			list = db.findAll(Selector.from(CityBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	} 
	
	public void deleteAllCities() {
		try {
			db.deleteAll(CityBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAllDrafts() {
		try {
			db.deleteAll(DraftBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like findAllCities, it is typed correctly only when T is OrderStyle and is not scoped to the
	 * user.
	 */
	public List<T> findAllOrderStyles() {
		List<T> list = new ArrayList<T>();
		try {
			list = db.findAll(Selector.from(OrderStyle.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	} 		
	
	public void deleteAllOrderStyles() {
		try {
			db.deleteAll(OrderStyle.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts this user's rows whose card_type is not 0.
	 */
	public long countCards() {
		long res = 0;
		try {
			res = db.count(Selector.from(entityClass).where("uid","=",uid).and("card_type", "!=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/** Number of this user's rows. */
	public long countAll() {
		long res = 0;
		try {
			res = db.count(Selector.from(entityClass).where("uid","=",uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * ANDs the uid condition into the caller's WhereBuilder, which changes that builder.
	 */
	public long countWhere(WhereBuilder where) {
		long res = 0;
		try {
			res = db.count(Selector.from(entityClass).where(where.and("uid","=",uid)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return res;
	}	

}
