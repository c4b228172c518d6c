/*
 * Builds and compiles an INSERT or UPDATE from only the columns present in a bindings map, then
 * binds their values. It reuses the parent's conflict clause and statement list, so close()
 * releases these statements too.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Builds statements from the columns that are bound, for writes that leave null values out.
 */
final class VariableArgsOperationHelper extends OperationHelper {
    VariableArgsOperationHelper(int conflictAlgorithm) {
        // The parent uses only conflictAlgorithm for SQL, so operation 0 and null byColumns change
        // nothing.
        super(conflictAlgorithm, 0, null);
    }

    /**
     * Operation 1 compiles "UPDATE table SET col=?, ... WHERE idColumn=?" of the bound columns
     * other than idColumn; any other operation compiles "INSERT INTO table (col, ...) VALUES (?,
     * ...)" of all bound columns. The values come bound; columnCount is the table's column count.
     */
    SupportSQLiteStatement compileStatement(int operation, String tableName, int columnCount,
                                            SimpleArrayMap<String, Object> bindings, String idColumn,
                                            EntityDbManager dbManager) {
        final boolean update = operation == 1;
        final ArrayList<String> columns = new ArrayList<>(columnCount);
        final ArrayList<Object> args = new ArrayList<>(columnCount);
        for (Map.Entry<String, Object> binding : bindings.entrySet()) {
            // On update the id column is left out of SET, because it is bound once at the end for
            // WHERE.
            if (!update || !binding.getKey().equals(idColumn)) {
                columns.add(binding.getKey());
                args.add(binding.getValue());
            }
        }
        final String sql;
        if (update) {
            // This is added last to match the trailing WHERE placeholder. For {percent=50,
            // item_id="a"} with idColumn item_id, the SQL is "UPDATE%s keep_watching SET percent=?
            // WHERE item_id=?" with args [50, "a"].
            args.add(bindings.get(idColumn));
            // HashMap iteration order varies, but one loop fills both columns and args, so each
            // placeholder stays aligned with its value.
            sql = "UPDATE%s " + tableName + " SET " + String.join("=?, ", columns) + "=? WHERE " + idColumn + "=?";
        } else {
            // Bindings must hold at least one column; with none, the column list is empty and
            // compiling the statement fails.
            sql = "INSERT%s INTO " + tableName + " (" + String.join(", ", columns) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        }
        final SupportSQLiteStatement statement = compile(sql, dbManager);
        // SimpleSQLiteQuery.bind picks each bind call by the value's type, so the returned
        // statement is ready to execute.
        SimpleSQLiteQuery.bind(statement, args.toArray());
        return statement;
    }
}
