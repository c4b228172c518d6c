/*
 * Holds one ORDER BY term's SQL, such as "watch_date DESC", for Select.orderBy.
 */
package com.fenlavan.sqlitemagic;

/**
 * One term of an ORDER BY clause.
 */
public final class OrderingTerm {
    final String sql;

    OrderingTerm(String sql) {
        this.sql = sql;
    }
}
