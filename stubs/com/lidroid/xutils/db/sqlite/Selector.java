// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.sqlite;

/** SELECT builder: from(entity).where(..).and(..).orderBy(..). */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    /** Replaces any earlier condition, as in xUtils. */
    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) whereBuilder = WhereBuilder.b();
        whereBuilder.and(columnName, op, value);
        return this;
    }

    /**
     * A second call replaces the earlier ordering in this stub, whereas xUtils adds each orderBy
     * call as a further sort key.
     */
    public Selector orderBy(String columnName, boolean desc) {
        orderBy = '"' + columnName + (desc ? "\" DESC" : "\"");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Everything after the table name: WHERE / ORDER BY. */
    public String tail() {
        String s = whereBuilder == null || whereBuilder.getSql().length() == 0 ? "" : " WHERE " + whereBuilder.getSql();
        return orderBy == null ? s : s + " ORDER BY " + orderBy;
    }

    public String[] args() {
        return whereBuilder == null ? new String[0] : whereBuilder.getArgs().toArray(new String[0]);
    }
}
