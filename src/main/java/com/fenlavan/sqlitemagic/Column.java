/*
 * Turns a column's SQL into query fragments: comparisons become an Expr with one "?" bound to the
 * value, and desc() becomes an OrderingTerm. tableName rides along so Select can key its
 * projection.
 */
package com.fenlavan.sqlitemagic;

import android.support.annotation.NonNull;

/**
 * A column of a table, or an expression on one, holding values of type T.
 */
public class Column<T> {
    final String tableName;
    /**
     * The column's SQL, such as "percent" or "max(watch_date)".
     */
    final String sql;

    Column(String tableName, String sql) {
        this.tableName = tableName;
        this.sql = sql;
    }

    /**
     * This column equals value.
     */
    @NonNull
    public Expr is(@NonNull T value) {
        // The value is bound rather than spliced: for sql "percent" and value 50 the result is
        // "percent=?" with args [50].
        return new Expr(sql + "=?", value);
    }

    /**
     * This column is less than value.
     */
    @NonNull
    public Expr lessThan(@NonNull T value) {
        return new Expr(sql + "<?", value);
    }

    /**
     * Descending order of this column.
     */
    @NonNull
    public OrderingTerm desc() {
        return new OrderingTerm(sql + " DESC");
    }
}
