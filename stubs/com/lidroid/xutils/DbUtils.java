// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite storage of plain entities by reflection. Table = @Table(name) or the class simple name; columns =
 * every non-static, non-transient field of a simple type (also in superclasses), named by @Column(column)
 * or the field name; the field "id"/"_id" is the key (autoincrement when int/long). Other types are skipped.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();
    private final Map<Class<?>, Entity> entities = new HashMap<Class<?>, Entity>();
    private boolean allowTransaction;
    private Context app;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        String name = "xUtils.db";
        DbUtils utils = INSTANCES.get(name);
        if (utils == null || utils.app != context.getApplicationContext()) { // a new application: its own files
            utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
            utils.app = context.getApplicationContext();
            INSTANCES.put(name, utils);
        }
        return utils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public synchronized boolean saveBindingId(Object entity) throws DbException {
        Entity e = table(entity.getClass());
        begin();
        try {
            ContentValues cv = values(e, entity, null);
            if (!e.autoId && e.id != null) put(cv, e.idCol, e.id.get(entity));
            long rowId = db.insert(e.name, null, cv);
            if (rowId == -1) return false;
            if (e.autoId) setValue(e.id, entity, rowId);
            success();
            return true;
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            end();
        }
    }

    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        Entity e = table(entity.getClass());
        begin();
        try {
            db.update(e.name, values(e, entity, updateColumnNames), q(e.idCol) + "=?", new String[]{idArg(e, entity)});
            success();
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            end();
        }
    }

    public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Entity e = table(entityType);
        begin();
        try {
            db.delete(e.name, q(e.idCol) + "=?", new String[]{String.valueOf(idValue)});
            success();
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            end();
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        begin();
        try {
            for (Object entity : entities) {
                Entity e = table(entity.getClass());
                db.delete(e.name, q(e.idCol) + "=?", new String[]{idArg(e, entity)});
            }
            success();
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            end();
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Entity e = table(entityType);
        begin();
        try {
            db.delete(e.name, null, null);
            success();
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            end();
        }
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Entity e = table(entityType);
        List<T> list = query(e, "SELECT * FROM " + q(e.name) + " WHERE " + q(e.idCol) + "=? LIMIT 1",
                new String[]{String.valueOf(idValue)});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        Entity e = table(selector.getEntityType());
        List<T> list = query(e, "SELECT * FROM " + q(e.name) + selector.tail() + " LIMIT 1", selector.args());
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Entity e = table(selector.getEntityType());
        // Returns an empty list here when the table is missing, because table() creates the table
        // first; xUtils returns null from findAll for a table that does not exist.
        return query(e, "SELECT * FROM " + q(e.name) + selector.tail(), selector.args());
    }

    public synchronized long count(Selector selector) throws DbException {
        Entity e = table(selector.getEntityType());
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) FROM " + q(e.name) + selector.tail(), selector.args());
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            if (c != null) c.close();
        }
    }

    // ---- mapping ----

    private static class Entity {
        Class<?> type;
        String name;
        Field id;
        String idCol = "id";
        boolean autoId;
        final Map<String, Field> cols = new LinkedHashMap<String, Field>();
    }

    private Entity table(Class<?> type) throws DbException {
        Entity e = entities.get(type);
        if (e == null) {
            e = new Entity();
            e.type = type;
            Table t = type.getAnnotation(Table.class);
            e.name = t != null && t.name().length() > 0 ? t.name() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) continue;
                    Column col = f.getAnnotation(Column.class);
                    String name = col != null && col.column().length() > 0 ? col.column() : f.getName();
                    f.setAccessible(true);
                    if (e.id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        e.id = f;
                        e.idCol = name;
                        Class<?> ft = f.getType();
                        e.autoId = ft == int.class || ft == long.class || ft == Integer.class || ft == Long.class;
                    } else if (!e.cols.containsKey(name)) {
                        e.cols.put(name, f);
                    }
                }
            }
            entities.put(type, e);
        }
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(e.name)).append(" (")
                    .append(q(e.idCol)).append(e.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                            : " " + (e.id == null ? "INTEGER" : sqlType(e.id.getType())) + " PRIMARY KEY");
            for (Map.Entry<String, Field> c : e.cols.entrySet()) {
                sql.append(", ").append(q(c.getKey())).append(' ').append(sqlType(c.getValue().getType()));
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (Exception ex) {
                throw new DbException(ex);
            }
            created.add(type);
        }
        return e;
    }

    /**
     * Fields of java.util.Date, java.sql.Date and any other type not listed here get no column in
     * this stub, so they are neither saved nor read back; xUtils stores dates through its column
     * converters.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    private static String q(String name) {
        return '"' + name + '"';
    }

    private static ContentValues values(Entity e, Object entity, String[] only) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        Set<String> wanted = null;
        if (only != null && only.length > 0) {
            wanted = new HashSet<String>();
            for (String s : only) wanted.add(s);
        }
        for (Map.Entry<String, Field> c : e.cols.entrySet()) {
            if (wanted == null || wanted.contains(c.getKey())) put(cv, c.getKey(), c.getValue().get(entity));
        }
        return cv;
    }

    private static void put(ContentValues cv, String key, Object v) {
        if (v == null) cv.putNull(key);
        else if (v instanceof Boolean) cv.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) cv.put(key, ((Number) v).doubleValue());
        else if (v instanceof Number) cv.put(key, ((Number) v).longValue());
        else if (v instanceof byte[]) cv.put(key, (byte[]) v);
        else cv.put(key, v.toString());
    }

    private static String idArg(Entity e, Object entity) throws IllegalAccessException {
        if (e.id == null) throw new IllegalStateException("no id field in " + entity.getClass());
        return String.valueOf(e.id.get(entity));
    }

    private <T> List<T> query(Entity e, String sql, String[] args) throws DbException {
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) list.add(this.<T>row(e, c));
        } catch (Exception ex) {
            throw new DbException(ex);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> T row(Entity e, Cursor c) throws Exception {
        Constructor<?> ctor = e.type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object o = ctor.newInstance();
        if (e.id != null) read(c, e.idCol, e.id, o);
        for (Map.Entry<String, Field> col : e.cols.entrySet()) read(c, col.getKey(), col.getValue(), o);
        return (T) o;
    }

    private static void read(Cursor c, String col, Field f, Object o) throws IllegalAccessException {
        int i = c.getColumnIndex(col);
        if (i < 0) return;
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(o, null);
            return;
        }
        if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(o, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(o, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(o, c.getDouble(i));
        else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) f.set(o, s.charAt(0));
        } else if (t == byte[].class) f.set(o, c.getBlob(i));
        else f.set(o, c.getString(i));
    }

    private static void setValue(Field f, Object o, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(o, (int) v);
        else f.set(o, v);
    }

    private void begin() {
        if (allowTransaction) db.beginTransaction();
    }

    private void success() {
        if (allowTransaction) db.setTransactionSuccessful();
    }

    private void end() {
        if (allowTransaction) db.endTransaction();
    }
}
