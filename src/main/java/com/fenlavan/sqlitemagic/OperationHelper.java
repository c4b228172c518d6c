/*
 * Compiles an operation's SQL templates on the EntityDbManager's database, filling each "%s" with
 * the conflict clause chosen at construction. Every compiled statement is kept so that close() can
 * release them all together. Insert and update statements share the same compile path.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Compiles an operation's statements with its conflict algorithm in their "%s" slot (INSERT%s,
 * UPDATE%s) and closes them at {@link #close()}.
 */
class OperationHelper {
    /**
     * SQL of each SQLiteDatabase.CONFLICT_* value, at that value's index.
     */
    private static final String[] CONFLICT_SQL = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    /**
     * With CONFLICT_IGNORE a row that is not written is skipped instead of failing the operation.
     */
    final boolean ignoreConflict;
    private final String conflictSql;
    /**
     * Statements stay in this list until close(), which closes each one in compile order.
     */
    private final ArrayList<SupportSQLiteStatement> statements = new ArrayList<>(2);

    /**
     * The operation (0 insert, 1 update, 2 persist) and the byColumn columns change no SQL here:
     * the handlers' statements always match rows by id.
     */
    OperationHelper(int conflictAlgorithm, int operation, @Nullable ArrayList<Column> operationByColumns) {
        ignoreConflict = conflictAlgorithm == SQLiteDatabase.CONFLICT_IGNORE;
        // CONFLICT_SQL is indexed directly, so conflictAlgorithm must lie between 0 and 5.
        // CONFLICT_REPLACE (5) gives " OR REPLACE"; any other value throws
        // ArrayIndexOutOfBoundsException.
        conflictSql = CONFLICT_SQL[conflictAlgorithm];
    }

    SupportSQLiteStatement getInsertStatement(String tableName, String sql, EntityDbManager dbManager) {
        return compile(sql, dbManager);
    }

    SupportSQLiteStatement getUpdateStatement(String tableName, String sql, EntityDbManager dbManager) {
        return compile(sql, dbManager);
    }

    SupportSQLiteStatement compile(String sql, EntityDbManager dbManager) {
        // String.format fills the template's %s, so sql must contain no other format specifiers.
        // With CONFLICT_IGNORE, "UPDATE%s keep_watching SET ..." becomes "UPDATE OR IGNORE
        // keep_watching SET ...".
        final SupportSQLiteStatement statement = dbManager.db.compileStatement(String.format(sql, conflictSql));
        statements.add(statement);
        return statement;
    }

    void close() {
        for (SupportSQLiteStatement statement : statements) {
            try {
                statement.close();
            } catch (IOException ignored) {
                // The framework statement's close throws none.
            }
        }
    }
}
