/*
 * Pairs a SQL condition with its positional arguments, so Select can pass both to query together.
 */
package com.fenlavan.sqlitemagic;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * A condition: SQL with "?" for each of its arguments, in order.
 */
public final class Expr {
    final String sql;
    final Object[] args;

    Expr(String sql, Object... args) {
        this.sql = sql;
        this.args = args;
    }

    /**
     * Both this and expr hold.
     */
    @NonNull
    public Expr and(@NonNull Expr expr) {
        // For "percent=?" [50] and "app_mode=?" [1] this gives "(percent=? AND app_mode=?)" with
        // [50, 1]. Arguments follow placeholder order, and the parentheses keep nesting correct.
        return new Expr("(" + sql + " AND " + expr.sql + ")",
                Stream.concat(Arrays.stream(args), Arrays.stream(expr.args)).toArray());
    }
}
