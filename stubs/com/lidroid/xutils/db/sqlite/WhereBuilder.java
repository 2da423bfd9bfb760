// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause with ? placeholders and its argument values. */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        if (value == null) {
            sql.append('"').append(columnName).append('"').append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            // Values are bound as ? arguments here; xUtils writes them into the WHERE text as
            // literals.
            sql.append('"').append(columnName).append("\" ").append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public List<String> getArgs() {
        return args;
    }
}
