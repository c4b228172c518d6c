/*
 * Collects a query fluently: optional columns, a where Expr, and GROUP BY, ORDER BY and LIMIT
 * clauses kept as ready SQL suffixes. execute() joins them in SQL order and runs them on the
 * default connection's writable database with the where arguments. It then maps each row through
 * the table. Every clause method mutates and returns the same instance, and a second call to one
 * replaces its earlier clause. SqliteMagic's default connection must be opened before execute().
 */
package com.fenlavan.sqlitemagic;

import android.database.Cursor;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds a SELECT on one table of the default connection, with its values bound as "?"
 * arguments, and maps the rows back to the table's objects.
 */
public final class Select<T> {
    private final Table<T> table;
    /**
     * The selected columns; null selects the whole table.
     */
    @Nullable
    private final Column<?>[] columns;
    /**
     * When null, execute() adds no WHERE clause and binds an empty argument array.
     */
    private Expr where;
    /**
     * An empty suffix adds nothing to the SQL in execute().
     */
    private String groupBy = "";
    private String orderBy = "";
    private String limit = "";

    private Select(Table<T> table, @Nullable Column<?>[] columns) {
        this.table = table;
        this.columns = columns;
    }

    /**
     * Selects these columns, of the table given to {@link Columns#from(Table)}.
     */
    @CheckResult
    @NonNull
    public static Columns columns(@NonNull Column<?>... columns) {
        return new Columns(columns);
    }

    /**
     * Selects every column of table.
     */
    @CheckResult
    @NonNull
    public static <T> Select<T> from(@NonNull Table<T> table) {
        return new Select<>(table, null);
    }

    /**
     * The largest value of column.
     */
    @CheckResult
    @NonNull
    public static <V> Column<V> max(@NonNull Column<V> column) {
        // The source column's tableName is kept, so the projection key becomes
        // "keep_watching.max(watch_date)".
        return new Column<>(column.tableName, "max(" + column.sql + ")");
    }

    /**
     * A second call replaces the first condition; use Expr.and to combine conditions instead.
     */
    @CheckResult
    @NonNull
    public Select<T> where(@NonNull Expr expr) {
        where = expr;
        return this;
    }

    @CheckResult
    @NonNull
    public Select<T> groupBy(@NonNull Column<?>... columns) {
        groupBy = " GROUP BY " + Arrays.stream(columns).map(c -> c.sql).collect(Collectors.joining(", "));
        return this;
    }

    @CheckResult
    @NonNull
    public Select<T> orderBy(@NonNull OrderingTerm... terms) {
        orderBy = " ORDER BY " + Arrays.stream(terms).map(t -> t.sql).collect(Collectors.joining(", "));
        return this;
    }

    @CheckResult
    @NonNull
    public Select<T> limit(int limit) {
        // For example, limit(10) stores " LIMIT 10".
        this.limit = " LIMIT " + limit;
        return this;
    }

    /**
     * Runs the query and returns its rows, an empty list when none matches.
     */
    @NonNull
    @WorkerThread
    public List<T> execute() {
        final SimpleArrayMap<String, Integer> projection = new SimpleArrayMap<>();
        String select = "*";
        // For a whole-table select the projection holds only the table name, mapped to offset 0,
        // and fromCurrentPosition reads from the start of the row.
        if (columns == null) {
            projection.put(table.name, 0);
        } else {
            for (int i = 0; i < columns.length; i++) {
                // Each key is "table.sql" and each value is the column's position in the SELECT
                // list. For example, PROGRAM_ID then max(WATCH_DATE) give
                // "keep_watching.program_id"→0 and "keep_watching.max(watch_date)"→1.
                projection.put(columns[i].tableName + "." + columns[i].sql, i);
            }
            select = Arrays.stream(columns).map(c -> c.sql).collect(Collectors.joining(", "));
        }
        // The clauses are appended in the order SQLite requires: WHERE, GROUP BY, ORDER BY, LIMIT.
        final String sql = "SELECT " + select + " FROM " + table.name
                + (where == null ? "" : " WHERE " + where.sql) + groupBy + orderBy + limit;
        // try-with-resources closes the cursor even when mapping a row throws.
        try (Cursor cursor = SqliteMagic.getDefaultDbConnection().getWritableDatabase()
                .query(sql, where == null ? new Object[0] : where.args)) {
            // getCount sizes the list. When no row matches, the loop never runs and an empty list
            // is returned.
            final List<T> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(table.fromCurrentPosition(cursor, projection));
            }
            return rows;
        }
    }

    /**
     * The chosen columns, waiting for their table.
     */
    public static final class Columns {
        private final Column<?>[] columns;

        private Columns(Column<?>[] columns) {
            this.columns = columns;
        }

        @CheckResult
        @NonNull
        public <T> Select<T> from(@NonNull Table<T> table) {
            return new Select<>(table, columns);
        }
    }
}
