/*
 * Runs insert, update, persist and delete operations for KeepWatching entities against the
 * keep_watching table. Each operation is a builder that either runs at once through execute() or
 * runs lazily through an RxJava Single or Completable returned by observe(). Every builder uses
 * the connection it was given, or else the default one. Single-entity builders hand the work to
 * the static internal* methods, which bind the entity, run the SQL and write any generated row id
 * back into the entity. Bulk builders run their whole loop inside one transaction, reusing one
 * statement or one pair of statements. Table observers are signalled through sendTableTrigger only
 * on a path where a row was written or deleted.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.Database.Tables.SqliteMagic_KeepWatching_Dao;
import com.fenlavan.sqlitemagic.entity.EntityBulkDeleteBuilder;
import com.fenlavan.sqlitemagic.entity.EntityBulkInsertBuilder;
import com.fenlavan.sqlitemagic.entity.EntityBulkPersistBuilder;
import com.fenlavan.sqlitemagic.entity.EntityBulkUpdateBuilder;
import com.fenlavan.sqlitemagic.entity.EntityDeleteBuilder;
import com.fenlavan.sqlitemagic.entity.EntityDeleteTableBuilder;
import com.fenlavan.sqlitemagic.entity.EntityInsertBuilder;
import com.fenlavan.sqlitemagic.entity.EntityPersistBuilder;
import com.fenlavan.sqlitemagic.entity.EntityUpdateBuilder;
import com.fenlavan.sqlitemagic.exception.OperationFailedException;
import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import static com.fenlavan.sqlitemagic.LogUtil.logDebug;
import static com.fenlavan.sqlitemagic.LogUtil.logError;
import static com.fenlavan.sqlitemagic.SqliteMagic.LOGGING_ENABLED;
import static com.fenlavan.sqlitemagic.SqliteMagic.getDefaultDbConnection;

/**
 * Class containing {@link KeepWatching} specific operation handlers.
 */
public final class SqliteMagic_KeepWatching_Handler {
    /**
     * The id column is an INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert. That
     * assigned value is what executeInsert returns and what setId copies into the entity.
     */
    public static final String TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS keep_watching (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, program_id TEXT, season_id TEXT, percent INTEGER, watch_date INTEGER, position INTEGER, app_mode INTEGER)";
    /**
     * The seven parameters follow the column order item_id through app_mode, at indexes 1 to 7. id
     * is left out so SQLite generates it. The %s right after INSERT is not valid SQL, so this
     * string is always passed to the operation helper's statement getter and never compiled
     * directly here.
     */
    public static final String INSERT_SQL = "INSERT%s INTO keep_watching (item_id, program_id, season_id, percent, watch_date, position, app_mode) VALUES (?, ?, ?, ?, ?, ?, ?)";
    /**
     * The SET values take indexes 1 to 7 and the WHERE id takes index 8. That is why every caller
     * binds the entity's id at index 8 itself after the dao has bound the SET values. Like
     * INSERT_SQL, it carries a %s slot after the verb and only reaches the database through the
     * operation helper.
     */
    public static final String UPDATE_SQL = "UPDATE%s keep_watching SET item_id=?, program_id=?, season_id=?, percent=?, watch_date=?, position=?, app_mode=? WHERE id=?";

    /**
     * Inserts one entity with the helper's insert statement and returns the new row id. On success
     * the id is also stored in the entity. When no row is inserted it throws
     * OperationFailedException instead of returning -1. The caller owns operationHelper and must
     * close it.
     */
    public static long internalInsert(@NonNull KeepWatching entity,
                               @NonNull EntityDbManager dbManager,
                               @NonNull OperationHelper operationHelper) {
        if (LOGGING_ENABLED) {
            logDebug("INSERT\n  table: keep_watching\n  object: %s", entity.toString());
        }
        // The statement comes from the helper, keyed by the table name and the SQL template,
        // rather than being compiled here. It may therefore be an object that other callers of the
        // same helper also use.
        final SupportSQLiteStatement stm = operationHelper.getInsertStatement(
                "keep_watching", INSERT_SQL, dbManager);
        final long id;
        // Binding and executing happen under the statement's own lock. Without it, another thread
        // using the same statement object could rebind its parameters between
        // bindToInsertStatement and executeInsert, and the wrong values would be inserted.
        synchronized (stm) {
            SqliteMagic_KeepWatching_Dao.bindToInsertStatement(stm, entity);
            id = stm.executeInsert();
        }
        if (LOGGING_ENABLED) {
            logDebug("INSERT id: %s", id);
        }
        // executeInsert reports -1 when no row was inserted. That turns into an exception here, so
        // InsertBuilder.execute is the only place that maps failure back to -1.
        if(id == -1) {
            throw new OperationFailedException("Failed to insert " + entity);
        }
        // The id is written only after a successful insert, so on failure the entity keeps
        // whatever id it had before. For example, if executeInsert returns 15, getId(entity)
        // afterwards yields 15 and so does the return value.
        SqliteMagic_KeepWatching_Dao.setId(entity, id);
        return id;
    }

    /**
     * Updates the row whose id equals the entity's id and reports whether any row changed. A
     * missing row gives false rather than an exception. Because the row is found by id, an entity
     * whose id was never set or was never inserted changes nothing.
     */
    public static boolean internalUpdate(@NonNull KeepWatching entity,
                                  @NonNull EntityDbManager dbManager,
                                  @NonNull OperationHelper operationHelper,
                                  @NonNull ArrayList<Column> operationByColumns) {
        if (LOGGING_ENABLED) {
            logDebug("UPDATE\n  table: keep_watching\n  object: %s", entity.toString());
        }
        final SupportSQLiteStatement stm = operationHelper.getUpdateStatement(
                "keep_watching", UPDATE_SQL, dbManager);
        synchronized (stm) {
            SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(stm, entity);
            // Index 8 is the WHERE id=? parameter, filled from the entity's current id. For an
            // entity holding id 7, the statement updates only the row with id 7.
            stm.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
            final int rowsAffected = stm.executeUpdateDelete();
            if (LOGGING_ENABLED) {
                logDebug("UPDATE rows affected: %s", rowsAffected);
            }
            // The return happens inside the synchronized block. The lock is released as the method
            // exits, after executeUpdateDelete has finished.
            return rowsAffected > 0;
        }
    }

    /**
     * Persists an entity using only the values the dao places into bindings. It first tries an
     * update keyed on the "id" column and falls back to an insert. The return value is the
     * entity's existing id when the update changed a row, or the newly generated id after an
     * insert, which is then also stored in the entity.
     */
    public static long internalPersistIgnoringNullValues(KeepWatching entity,
                                                  SimpleArrayMap<String, Object> bindings,
                                                  @NonNull EntityDbManager dbManager,
                                                  VariableArgsOperationHelper operationHelper,
                                                  @NonNull ArrayList<Column> operationByColumns) {
        if (LOGGING_ENABLED) {
            logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
        }
        // bindNotNull fills the shared bindings map from the entity. The helper builds the SQL for
        // both the update and the insert from the keys in that map.
        SqliteMagic_KeepWatching_Dao.bindNotNull(entity, bindings);
        // This id is kept as the return value for the update case. It is overwritten only if the
        // method falls back to inserting.
        long id = SqliteMagic_KeepWatching_Dao.getId(entity);
        // The statement compiled with the leading 1 is run with executeUpdateDelete and the one
        // compiled with 0 with executeInsert. Both use the same table, bindings and "id" key
        // column.
        final int rowsAffected = operationHelper.compileStatement(
                1,
                "keep_watching",
                8, bindings, "id",
                dbManager).executeUpdateDelete();
        // A count of zero means no row carried this id, so the entity is treated as new and
        // inserted.
        if (rowsAffected <= 0) {
            if (LOGGING_ENABLED) {
                logDebug("PERSIST update failed; trying insertion");
            }
            // Drop the id binding so the insert generates a new one
            bindings.remove("id");
            id = operationHelper.compileStatement(0,
                    "keep_watching", 8, bindings,
                    "id",
                    dbManager)
                    .executeInsert();
            if (LOGGING_ENABLED) {
                logDebug("PERSIST insert id: %s", id);
            }
            // With a conflict-ignoring helper an insert can also yield -1. Here that is still
            // reported as an exception, and the caller decides what -1 means.
            if(id == -1) {
                throw new OperationFailedException("Failed to persist " + entity);
            }
            SqliteMagic_KeepWatching_Dao.setId(entity, id);
        }
        // For an entity whose id 4 matches a row, the update changes one row and 4 is returned
        // unchanged. If no row 4 exists, the insert returns, say, 9, the entity's id becomes 9 and
        // 9 is returned.
        return id;
    }

    /**
     * Full-row persist: updates the row matching the entity's id with all seven columns and
     * inserts the entity only if no row matched. The update and insert statements are locked one
     * after the other, never both at once. It returns the entity's id, which is newly generated
     * when the insert path ran.
     */
    public static long internalPersist(@NonNull KeepWatching entity,
                                @NonNull EntityDbManager dbManager,
                                @NonNull OperationHelper operationHelper,
                                @NonNull ArrayList<Column> operationByColumns) {
        if (LOGGING_ENABLED) {
            logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
        }
        final SupportSQLiteStatement updateStm = operationHelper.getUpdateStatement(
                "keep_watching", UPDATE_SQL, dbManager);
        final int rowsAffected;
        // The lock on the update statement covers binding the SET values, binding the id at index
        // 8 and executing. This keeps another user of the same statement from interleaving its
        // bindings.
        synchronized (updateStm) {
            SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStm, entity);
            updateStm.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
            rowsAffected = updateStm.executeUpdateDelete();
        }
        final long id;
        // Zero affected rows means there is no row with this id. The same entity is then inserted
        // with all its fields through the separate insert statement.
        if (rowsAffected <= 0) {
            if (LOGGING_ENABLED) {
                logDebug("PERSIST update failed; trying insertion");
            }
            final SupportSQLiteStatement insertStm = operationHelper.getInsertStatement(
                    "keep_watching", INSERT_SQL, dbManager);
            synchronized (insertStm) {
                SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStm, entity);
                id = insertStm.executeInsert();
            }
            if (LOGGING_ENABLED) {
                logDebug("INSERT id: %s", id);
            }
            // A failed insert throws, so the caller never sees -1 from this method. The entity's
            // id is left untouched in that case.
            if(id == -1) {
                throw new OperationFailedException("Failed to insert " + entity);
            }
            SqliteMagic_KeepWatching_Dao.setId(entity, id);
        } else {
            // On the update path the entity already holds the right id, so it is read back rather
            // than regenerated.
            id = SqliteMagic_KeepWatching_Dao.getId(entity);
        }
        return id;
    }

    /**
     * Builder that inserts one entity. execute() gives the new id, or -1 on failure. As a Callable
     * it backs the Single returned by observe(). Each run creates and closes its own operation
     * helper, so running the same builder twice inserts the entity twice.
     */
    public static final class InsertBuilder implements EntityInsertBuilder, Callable<Long> {
        private final KeepWatching entity;
        @Nullable
        private DbConnectionImpl dbConnection;
        /**
         * CONFLICT_NONE is the default. conflictAlgorithm() replaces it, and call() checks the
         * value again when deciding whether -1 is an error.
         */
        private int conflictAlgorithm = SQLiteDatabase.CONFLICT_NONE;

        private InsertBuilder(@NonNull KeepWatching entity) {
            this.entity = entity;
        }

        @CheckResult
        public static InsertBuilder create(@NonNull KeepWatching entity) {
            return new InsertBuilder(entity);
        }

        @NonNull
        @Override
        public EntityInsertBuilder usingConnection(
                @NonNull DbConnection dbConnection) {
            // The cast requires any DbConnection passed in to be a DbConnectionImpl. Any other
            // implementation fails here with a ClassCastException.
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityInsertBuilder conflictAlgorithm(
                int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
            return this;
        }

        @Override
        public long execute() {
            // The default connection is looked up at execution time, not when the builder is
            // created. A builder without usingConnection therefore uses whichever default
            // connection is current when it runs.
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final long id;
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            // The helper is created for this one execution. The finally block closes it whether
            // the insert succeeds, fails or throws something else.
            final OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 0, null);
            try {
                id = SqliteMagic_KeepWatching_Handler.internalInsert(entity, dbManager, operationHelper);
                // This line is reached only when internalInsert returned normally, so observers
                // are not told about an insert that did not happen.
                dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
            } catch (OperationFailedException e) {
                if (LOGGING_ENABLED) {
                    logError(e, "Operation failed");
                }
                // Only OperationFailedException becomes -1. Any other exception from the database
                // passes through to the caller, after the helper has been closed.
                return -1;
            } finally {
                operationHelper.close();
            }
            return id;
        }

        @Override
        public Long call() throws Exception {
            // The fromCallable Single takes its value from call(). Under CONFLICT_IGNORE a Single
            // subscriber can receive -1 as a normal result.
            final long id = execute();
            // A -1 from execute() becomes an error unless the conflict algorithm is CONFLICT_IGNORE, in which
            // case -1 is returned as the result value.
            if (id == -1 && conflictAlgorithm != SQLiteDatabase.CONFLICT_IGNORE) {
                throw new OperationFailedException("Failed to insert " + entity);
            }
            return id;
        }

        @CheckResult
        @NonNull
        @Override
        public Single<Long> observe() {
            // Single.fromCallable runs call() again for each subscription. Subscribing twice
            // therefore inserts twice.
            return Single.fromCallable(this);
        }
    }

    /**
     * Builder that inserts many entities through one insert statement inside one transaction.
     * execute() returns whether at least one row was inserted. As a CompletableOnSubscribe it also
     * backs the Completable from observe(), which can stop part way when its subscriber disposes.
     */
    public static final class BulkInsertBuilder implements EntityBulkInsertBuilder, CompletableOnSubscribe {
        private final Iterable<KeepWatching> objects;
        @Nullable
        private DbConnectionImpl dbConnection;
        private int conflictAlgorithm = SQLiteDatabase.CONFLICT_NONE;

        private BulkInsertBuilder(@NonNull Iterable<KeepWatching> objects) {
            this.objects = objects;
        }

        @CheckResult
        public static BulkInsertBuilder create(@NonNull Iterable<KeepWatching> objects) {
            return new BulkInsertBuilder(objects);
        }

        @NonNull
        @Override
        public EntityBulkInsertBuilder usingConnection(@NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityBulkInsertBuilder conflictAlgorithm(int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
            return this;
        }

        @Override
        public boolean execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            final OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 0, null);
            boolean atLeastOneSuccess = false;
            // One statement is fetched once and reused for every entity. Each iteration simply
            // rebinds it before executing.
            final SupportSQLiteStatement stm = operationHelper.getInsertStatement(
                    "keep_watching", INSERT_SQL, dbManager);
            boolean commit = false;
            // The transaction is opened after the statement is fetched and is always ended in the
            // finally block, on both the success and the failure path.
            final Transaction transaction = dbConnection.newTransaction();
            try {
                // The statement lock is held for the whole loop, so no other thread can use this
                // statement until every entity has been processed.
                synchronized (stm) {
                    for (KeepWatching entity : objects) {
                        if (LOGGING_ENABLED) {
                            logDebug("INSERT\n  table: keep_watching\n  object: %s", entity.toString());
                        }
                        SqliteMagic_KeepWatching_Dao.bindToInsertStatement(stm, entity);
                        final long id = stm.executeInsert();
                        if (LOGGING_ENABLED) {
                            logDebug("INSERT id: %s", id);
                        }
                        // When the helper ignores conflicts, an entity that was not inserted is
                        // skipped and keeps its old id. Otherwise the whole batch stops at that
                        // entity.
                        if(id == -1) {
                            //noinspection ConstantConditions
                            if (operationHelper.ignoreConflict) {
                                continue;
                            }
                            throw new OperationFailedException("Failed to insert " + entity);
                        }
                        SqliteMagic_KeepWatching_Dao.setId(entity, id);
                        atLeastOneSuccess = true;
                    }
                }
                // markSuccessful is reached only when the loop finishes without an exception. An
                // empty iterable, or one in which every insert was ignored, still reaches it.
                transaction.markSuccessful();
                // The trigger depends on commit, not on markSuccessful alone. With three entities
                // under an ignoring conflict algorithm where the second conflicts, ids are set on
                // the first and third, the method returns true and observers are triggered once.
                // If all three conflict, it returns false and no trigger fires.
                commit = atLeastOneSuccess;
            } catch (OperationFailedException e) {
                if (LOGGING_ENABLED) {
                    logError(e, "Operation failed");
                }
                // After a failure the method reports false even though earlier entities in the
                // loop already had ids written into them by setId. Those ids stay in the objects.
                atLeastOneSuccess = false;
            } finally {
                transaction.end();
                if (commit) {
                    dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                }
                // The helper is closed last, after the transaction has been ended.
                operationHelper.close();
            }
            return atLeastOneSuccess;
        }

        /**
         * Same loop as execute(), driven by a Completable subscription. A dispose from the
         * subscriber is checked before each entity, and failures go to the emitter instead of
         * being turned into a false result.
         */
        @Override
        public void subscribe(CompletableEmitter emitter) throws Exception {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            final OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 0, null);
            // An empty Disposable serves as a cancellation flag. Handing it to the emitter means a
            // dispose from the subscriber marks it as disposed, which the loop checks before each
            // entity.
            final Disposable upstream = Disposables.empty();
            emitter.setDisposable(upstream);
            boolean commit = false;
            final SupportSQLiteStatement stm = operationHelper.getInsertStatement(
                    "keep_watching", INSERT_SQL, dbManager);
            boolean atLeastOneSuccess = false;
            final Transaction transaction = dbConnection.newTransaction();
            try {
                synchronized (stm) {
                    for (KeepWatching entity : objects) {
                        if (LOGGING_ENABLED) {
                            logDebug("INSERT\n  table: keep_watching\n  object: %s", entity.toString());
                        }
                        // Throwing here is the only way out of the loop on dispose. It skips
                        // markSuccessful and sends control to the catch, where no error is emitted
                        // because the subscriber is already gone.
                        if (upstream.isDisposed()) {
                            throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
                        }
                        SqliteMagic_KeepWatching_Dao.bindToInsertStatement(stm, entity);
                        final long id = stm.executeInsert();
                        if (LOGGING_ENABLED) {
                            logDebug("INSERT id: %s", id);
                        }
                        if(id == -1) {
                            //noinspection ConstantConditions
                            if (operationHelper.ignoreConflict) {
                                continue;
                            }
                            throw new OperationFailedException("Failed to insert " + entity);
                        }
                        SqliteMagic_KeepWatching_Dao.setId(entity, id);
                        atLeastOneSuccess = true;
                    }
                }
                transaction.markSuccessful();
                commit = atLeastOneSuccess;
            } catch (Throwable e) {
                if (!upstream.isDisposed()) {
                    emitter.onError(e);
                }
            } finally {
                transaction.end();
                if (commit) {
                    dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                }
                // The Completable emitter delivers only the first terminal event, so after onError
                // this call has no effect. Without an error it completes the Completable, even
                // when nothing was inserted.
                emitter.onComplete();
            }
            operationHelper.close();
        }

        @CheckResult
        @NonNull
        @Override
        public Completable observe() {
            return Completable.create(this);
        }
    }

    /**
     * Builder that persists many entities: it updates each one by id and inserts it when no row
     * matched, all inside one transaction. ignoreNullValues() switches to the bindings-map helper,
     * which writes only the values the dao binds. execute() returns whether any entity was updated
     * or inserted.
     */
    public static final class BulkPersistBuilder implements EntityBulkPersistBuilder, CompletableOnSubscribe {
        private final Iterable<KeepWatching> objects;
        @Nullable
        private DbConnectionImpl dbConnection;
        private int conflictAlgorithm = SQLiteDatabase.CONFLICT_NONE;
        /**
         * Set once by ignoreNullValues() and never reset. It selects between the map-based path
         * and the full-row statement path in both execute() and subscribe().
         */
        private boolean ignoreNullValues;
        @NonNull
        private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

        private BulkPersistBuilder(@NonNull Iterable<KeepWatching> objects) {
            this.objects = objects;
        }

        @CheckResult
        public static BulkPersistBuilder create(@NonNull Iterable<KeepWatching> objects) {
            return new BulkPersistBuilder(objects);
        }

        @NonNull
        @Override
        public EntityBulkPersistBuilder usingConnection(@NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityBulkPersistBuilder conflictAlgorithm(int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public <C extends Unique<NotNullable>> EntityBulkPersistBuilder byColumn(C byColumn) {
            // Every column passed in must also be a Column at runtime, because the cast is
            // unchecked beyond that.
            operationByColumns.add((Column) byColumn);
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityBulkPersistBuilder ignoreNullValues() {
            ignoreNullValues = true;
            return this;
        }

        @Override
        public boolean execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            // The map-based path compiles its statements through VariableArgsOperationHelper from
            // the bindings of each entity and takes no statement lock.
            if (ignoreNullValues) {
                boolean atLeastOneSuccess = false;
                final VariableArgsOperationHelper operationHelper = new VariableArgsOperationHelper(conflictAlgorithm);
                // One bindings map is created per call and is shared by every entity in the loop.
                final SimpleArrayMap<String, Object> bindings = new SimpleArrayMap<>(8);
                boolean commit = false;
                final Transaction transaction = dbConnection.newTransaction();
                try {
                    for (KeepWatching entity : objects) {
                        if (LOGGING_ENABLED) {
                            logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
                        }
                        // bindNotNull writes this entity's values into the shared map, and the
                        // update below is built from the map's current keys.
                        SqliteMagic_KeepWatching_Dao.bindNotNull(entity, bindings);
                        SqliteMagic_KeepWatching_Dao.getId(entity);
                        final int rowsAffected = operationHelper.compileStatement(
                                1,
                                "keep_watching",
                                8, bindings, "id",
                                dbManager).executeUpdateDelete();
                        // No matching row, so this entity falls back to an insert built from the
                        // same map.
                        if (rowsAffected <= 0) {
                            if (LOGGING_ENABLED) {
                                logDebug("PERSIST update failed; trying insertion");
                            }
                            // Drop the id binding so the insert generates a new one
                            bindings.remove("id");
                            final long id = operationHelper.compileStatement(
                                    0,
                                    "keep_watching",
                                    8, bindings, "id",
                                    dbManager).executeInsert();
                            if (LOGGING_ENABLED) {
                                logDebug("PERSIST insert id: %s", id);
                            }
                            // Under an ignoring helper a rejected insert skips to the next entity.
                            // Otherwise it aborts the batch, which then returns false.
                            if(id == -1) {
                                //noinspection ConstantConditions
                                if (operationHelper.ignoreConflict) {
                                    continue;
                                }
                                throw new OperationFailedException("Failed to persist " + entity);
                            }
                            SqliteMagic_KeepWatching_Dao.setId(entity, id);
                            atLeastOneSuccess = true;
                        } else {
                            // An update that changed a row counts as success as well, so the
                            // entity's existing id is kept and observers will be triggered.
                            atLeastOneSuccess = true;
                        }
                    }
                    // The transaction is marked successful only when every entity has been
                    // handled. The trigger below also requires at least one success.
                    transaction.markSuccessful();
                    commit = atLeastOneSuccess;
                } catch (OperationFailedException e) {
                    if (LOGGING_ENABLED) {
                        logError(e, "Operation failed");
                    }
                    // A failure makes the method return false even when earlier entities in this
                    // call were already updated or given new ids.
                    atLeastOneSuccess = false;
                } finally {
                    transaction.end();
                    if (commit) {
                        dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                    }
                }
                return atLeastOneSuccess;
            } else {
                // The full-row path uses cached update and insert statements from a single
                // OperationHelper, which receives the byColumn list.
                final OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
                final SupportSQLiteStatement updateStm = operationHelper.getUpdateStatement(
                        "keep_watching", UPDATE_SQL, dbManager);
                final SupportSQLiteStatement insertStm = operationHelper.getInsertStatement(
                        "keep_watching", INSERT_SQL, dbManager);
                boolean commit = false;
                boolean atLeastOneSuccess = false;
                final Transaction transaction = dbConnection.newTransaction();
                try {
                    // Both statement locks are taken, update before insert, and held for the whole
                    // loop. subscribe() takes them in the same order, so two threads running these
                    // loops cannot each hold one lock while waiting for the other.
                    synchronized (updateStm) {
                        synchronized (insertStm) {
                            for (KeepWatching entity : objects) {
                                if (LOGGING_ENABLED) {
                                    logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
                                }
                                SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStm, entity);
                                // The id goes into parameter 8, the WHERE id=? slot of UPDATE_SQL.
                                // The seven SET values come before it.
                                updateStm.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
                                final int rowsAffected = updateStm.executeUpdateDelete();
                                // Zero rows means the entity has no stored row. The same entity is
                                // then bound into the insert statement, which receives all seven
                                // column values.
                                if (rowsAffected <= 0) {
                                    if (LOGGING_ENABLED) {
                                        logDebug("PERSIST update failed; trying insertion");
                                    }
                                    SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStm, entity);
                                    final long id = insertStm.executeInsert();
                                    if (LOGGING_ENABLED) {
                                        logDebug("INSERT id: %s", id);
                                    }
                                    // A rejected insert is skipped under an ignoring helper and
                                    // aborts the batch otherwise. Each skipped entity keeps the id
                                    // it had.
                                    if(id == -1) {
                                        //noinspection ConstantConditions
                                        if (operationHelper.ignoreConflict) {
                                            continue;
                                        }
                                        throw new OperationFailedException("Failed to persist " + entity);
                                    }
                                    // The id generated by SQLite replaces the entity's id, so a
                                    // later persist of the same object updates this new row.
                                    SqliteMagic_KeepWatching_Dao.setId(entity, id);
                                    atLeastOneSuccess = true;
                                } else {
                                    atLeastOneSuccess = true;
                                }
                            }
                        }
                    }
                    transaction.markSuccessful();
                    commit = atLeastOneSuccess;
                } catch (OperationFailedException e) {
                    if (LOGGING_ENABLED) {
                        logError(e, "Operation failed");
                    }
                    atLeastOneSuccess = false;
                } finally {
                    transaction.end();
                    if (commit) {
                        dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                    }
                    // The helper is closed in the finally block, after the transaction ends, on
                    // every exit from this path.
                    operationHelper.close();
                }
                return atLeastOneSuccess;
            }
        }

        /**
         * Subscription form of execute() with the same two paths. It adds a dispose check before
         * each entity and reports any Throwable through onError instead of returning false.
         */
        @Override
        public void subscribe(CompletableEmitter emitter) throws Exception {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            // The empty Disposable becomes the emitter's cancellation flag. Both paths check it at
            // the top of each iteration.
            final Disposable upstream = Disposables.empty();
            emitter.setDisposable(upstream);
            if (ignoreNullValues) {
                boolean atLeastOneSuccess = false;
                final VariableArgsOperationHelper operationHelper = new VariableArgsOperationHelper(conflictAlgorithm);
                final SimpleArrayMap<String, Object> bindings = new SimpleArrayMap<>(8);
                boolean commit = false;
                final Transaction transaction = dbConnection.newTransaction();
                try {
                    for (KeepWatching entity : objects) {
                        if (LOGGING_ENABLED) {
                            logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
                        }
                        // Disposing mid-batch throws, so markSuccessful and the trigger are both
                        // skipped for this subscription.
                        if (upstream.isDisposed()) {
                            throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
                        }
                        SqliteMagic_KeepWatching_Dao.bindNotNull(entity, bindings);
                        SqliteMagic_KeepWatching_Dao.getId(entity);
                        final int rowsAffected = operationHelper.compileStatement(
                                1,
                                "keep_watching",
                                8, bindings, "id",
                                dbManager).executeUpdateDelete();
                        if (rowsAffected <= 0) {
                            if (LOGGING_ENABLED) {
                                logDebug("PERSIST update failed; trying insertion");
                            }
                            // Drop the id binding so the insert generates a new one
                            bindings.remove("id");
                            final long id = operationHelper.compileStatement(
                                    0,
                                    "keep_watching",
                                    8, bindings, "id",
                                    dbManager).executeInsert();
                            if (LOGGING_ENABLED) {
                                logDebug("PERSIST insert id: %s", id);
                            }
                            if(id == -1) {
                                //noinspection ConstantConditions
                                if (operationHelper.ignoreConflict) {
                                    continue;
                                }
                                throw new OperationFailedException("Failed to persist " + entity);
                            }
                            SqliteMagic_KeepWatching_Dao.setId(entity, id);
                            atLeastOneSuccess = true;
                        } else {
                            atLeastOneSuccess = true;
                        }
                    }
                    transaction.markSuccessful();
                    commit = atLeastOneSuccess;
                } catch (Throwable e) {
                    if (!upstream.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    transaction.end();
                    if (commit) {
                        dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                    }
                    // When onError has already been delivered, this onComplete is ignored by the
                    // emitter. Otherwise it completes the Completable, whether or not anything was
                    // written.
                    emitter.onComplete();
                }
            } else {
                // The full-row path in subscription form: the same cached statements, lock order
                // and update-then-insert fallback as in execute().
                final OperationHelper operationHelper = new OperationHelper(conflictAlgorithm, 2, operationByColumns);
                final SupportSQLiteStatement updateStm = operationHelper.getUpdateStatement(
                        "keep_watching", UPDATE_SQL, dbManager);
                final SupportSQLiteStatement insertStm = operationHelper.getInsertStatement(
                        "keep_watching", INSERT_SQL, dbManager);
                boolean commit = false;
                boolean atLeastOneSuccess = false;
                final Transaction transaction = dbConnection.newTransaction();
                try {
                    // The locks are taken update first, then insert, matching execute() so the two
                    // loops never wait on each other in opposite orders.
                    synchronized (updateStm) {
                        synchronized (insertStm) {
                            for (KeepWatching entity : objects) {
                                if (LOGGING_ENABLED) {
                                    logDebug("PERSIST\n  table: keep_watching\n  object: %s", entity.toString());
                                }
                                // The check sits inside both locks, so a disposed subscription
                                // stops before binding the next entity while the statements are
                                // still held.
                                if (upstream.isDisposed()) {
                                    throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
                                }
                                SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(updateStm, entity);
                                updateStm.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
                                final int rowsAffected = updateStm.executeUpdateDelete();
                                if (rowsAffected <= 0) {
                                    if (LOGGING_ENABLED) {
                                        logDebug("PERSIST update failed; trying insertion");
                                    }
                                    SqliteMagic_KeepWatching_Dao.bindToInsertStatement(insertStm, entity);
                                    final long id = insertStm.executeInsert();
                                    if (LOGGING_ENABLED) {
                                        logDebug("INSERT id: %s", id);
                                    }
                                    if(id == -1) {
                                        //noinspection ConstantConditions
                                        if (operationHelper.ignoreConflict) {
                                            continue;
                                        }
                                        throw new OperationFailedException("Failed to persist " + entity);
                                    }
                                    SqliteMagic_KeepWatching_Dao.setId(entity, id);
                                    atLeastOneSuccess = true;
                                } else {
                                    atLeastOneSuccess = true;
                                }
                            }
                        }
                    }
                    transaction.markSuccessful();
                    commit = atLeastOneSuccess;
                } catch (Throwable e) {
                    if (!upstream.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    transaction.end();
                    if (commit) {
                        dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                    }
                    emitter.onComplete();
                }
                // The helper is closed after the whole try block and only on this full-row path.
                operationHelper.close();
            }
        }

        @CheckResult
        @NonNull
        @Override
        public Completable observe() {
            return Completable.create(this);
        }
    }

    /**
     * Builder that persists one entity by update-or-insert and returns its id, or -1 on failure.
     * ignoreNullValues() switches to the bindings-map form. As a Callable it backs the Single from
     * observe().
     */
    public static final class PersistBuilder implements EntityPersistBuilder, Callable<Long> {
        private final KeepWatching entity;
        @Nullable
        private DbConnectionImpl dbConnection;
        private int conflictAlgorithm = SQLiteDatabase.CONFLICT_NONE;
        private boolean ignoreNullValues;
        @NonNull
        private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

        private PersistBuilder(@NonNull KeepWatching entity) {
            this.entity = entity;
        }

        @CheckResult
        public static PersistBuilder create(@NonNull KeepWatching entity) {
            return new PersistBuilder(entity);
        }

        @NonNull
        @Override
        public EntityPersistBuilder usingConnection(
                @NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityPersistBuilder conflictAlgorithm(int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public <C extends Unique<NotNullable>> EntityPersistBuilder byColumn(C byColumn) {
            operationByColumns.add((Column) byColumn);
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityPersistBuilder ignoreNullValues() {
            ignoreNullValues = true;
            return this;
        }

        /**
         * Picks the persist routine, sends the table trigger when it returns normally, and maps
         * OperationFailedException to -1. Other exceptions propagate to the caller.
         */
        @Override
        public long execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final long id;
            try {
                final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
                // The map-based path gets a fresh bindings map with room for eight entries, so no
                // values carry over from another call.
                if (ignoreNullValues) {
                    final VariableArgsOperationHelper operationHelper = new VariableArgsOperationHelper(conflictAlgorithm);
                    final SimpleArrayMap<String, Object> bindings = new SimpleArrayMap<>(8);
                    id = SqliteMagic_KeepWatching_Handler.internalPersistIgnoringNullValues(
                            entity, bindings, dbManager, operationHelper, operationByColumns);
                } else {
                    final OperationHelper operationHelper = new OperationHelper(
                            conflictAlgorithm, 2, operationByColumns);
                    // This try/finally closes the full-row helper even if internalPersist throws.
                    // The exception still reaches the outer catch afterwards.
                    try {
                        id = SqliteMagic_KeepWatching_Handler.internalPersist(entity, dbManager, operationHelper, operationByColumns);
                    } finally {
                        operationHelper.close();
                    }
                }
                // Both persist routines throw rather than return -1, so reaching this line means a
                // row was updated or inserted.
                dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
            } catch (OperationFailedException e) {
                if (LOGGING_ENABLED) {
                    logError(e, "Operation failed");
                }
                // The entity's id is left untouched on failure, because both routines set it only
                // after a successful insert.
                return -1;
            }
            return id;
        }

        @Override
        public Long call() throws Exception {
            // Under CONFLICT_IGNORE a Single subscriber receives -1 as a value. Under any other
            // algorithm it receives an OperationFailedException.
            final long id = execute();
            // -1 becomes an error unless the conflict algorithm is CONFLICT_IGNORE.
            if (id == -1 && conflictAlgorithm != SQLiteDatabase.CONFLICT_IGNORE) {
                throw new OperationFailedException("Failed to persist " + entity);
            }
            return id;
        }

        @CheckResult
        @NonNull
        @Override
        public Single<Long> observe() {
            return Single.fromCallable(this);
        }
    }

    /**
     * Builder that updates one entity's row, found by its id. execute() returns whether a row
     * changed. As an Action it backs the Completable from observe(), which fails when nothing was
     * updated unless conflicts are ignored.
     */
    public static final class UpdateBuilder implements EntityUpdateBuilder, Action {
        private final KeepWatching entity;
        @Nullable
        private DbConnectionImpl dbConnection;
        private int conflictAlgorithm = SQLiteDatabase.CONFLICT_NONE;
        @NonNull
        private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

        private UpdateBuilder(@NonNull KeepWatching entity) {
            this.entity = entity;
        }

        @CheckResult
        public static UpdateBuilder create(@NonNull KeepWatching entity) {
            return new UpdateBuilder(entity);
        }

        @NonNull
        @Override
        public EntityUpdateBuilder usingConnection(
                @NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityUpdateBuilder conflictAlgorithm(int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public <C extends Unique<NotNullable>> EntityUpdateBuilder byColumn(C byColumn) {
            operationByColumns.add((Column) byColumn);
            return this;
        }

        /**
         * There is no catch here because internalUpdate signals a missing row by returning false.
         * Any exception it does throw propagates after the helper is closed.
         */
        @Override
        public boolean execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            final OperationHelper operationHelper = new OperationHelper(
                    conflictAlgorithm, 1, operationByColumns);
            try {
                final boolean rowUpdated = SqliteMagic_KeepWatching_Handler.internalUpdate(entity, dbManager, operationHelper, operationByColumns);
                // If no row matched the id, the method returns false without notifying observers.
                // The finally block still closes the helper.
                if (!rowUpdated) {
                    return false;
                }
                dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                return true;
            } finally {
                operationHelper.close();
            }
        }

        @Override
        public void run() throws Exception {
            // The Completable from observe() completes when a row changed. Otherwise it errors,
            // unless the conflict algorithm is CONFLICT_IGNORE.
            final boolean success = execute();
            // A false result becomes an error unless the conflict algorithm is CONFLICT_IGNORE.
            if (!success && conflictAlgorithm != SQLiteDatabase.CONFLICT_IGNORE) {
                throw new OperationFailedException("Failed to update " + entity);
            }
        }

        @CheckResult
        @NonNull
        @Override
        public Completable observe() {
            // Completable.fromAction runs run() again for each subscription, repeating the update
            // each time.
            return Completable.fromAction(this);
        }
    }

    /**
     * Builder that updates many entities by id through one statement inside one transaction.
     * execute() reports whether any row changed, and subscribe() reports failures and disposal to
     * a Completable subscriber.
     */
    public static final class BulkUpdateBuilder implements EntityBulkUpdateBuilder, CompletableOnSubscribe {
        private final Iterable<KeepWatching> objects;
        @Nullable
        private DbConnectionImpl dbConnection;
        private int conflictAlgorithm = SQLiteDatabase.CONFLICT_NONE;
        @NonNull
        private final ArrayList<Column> operationByColumns = new ArrayList<>(2);

        private BulkUpdateBuilder(@NonNull Iterable<KeepWatching> objects) {
            this.objects = objects;
        }

        @CheckResult
        public static BulkUpdateBuilder create(@NonNull Iterable<KeepWatching> objects) {
            return new BulkUpdateBuilder(objects);
        }

        @NonNull
        @Override
        public EntityBulkUpdateBuilder usingConnection(@NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public EntityBulkUpdateBuilder conflictAlgorithm(int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
            return this;
        }

        @CheckResult
        @NonNull
        @Override
        public <C extends Unique<NotNullable>> EntityBulkUpdateBuilder byColumn(C byColumn) {
            operationByColumns.add((Column) byColumn);
            return this;
        }

        @Override
        public boolean execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            boolean atLeastOneSuccess = false;
            final OperationHelper operationHelper = new OperationHelper(
                    conflictAlgorithm, 1, operationByColumns);
            // The single update statement is fetched once and rebound for each entity while its
            // lock is held for the whole loop.
            final SupportSQLiteStatement stm = operationHelper.getUpdateStatement(
                    "keep_watching", UPDATE_SQL, dbManager);
            boolean commit = false;
            final Transaction transaction = dbConnection.newTransaction();
            try {
                synchronized (stm) {
                    for (KeepWatching entity : objects) {
                        if (LOGGING_ENABLED) {
                            logDebug("UPDATE\n  table: keep_watching\n  object: %s", entity.toString());
                        }
                        SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(stm, entity);
                        stm.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
                        // Zero affected rows means no row has this entity's id. Under an ignoring
                        // helper the entity is skipped, otherwise the whole batch is aborted.
                        if (stm.executeUpdateDelete() <= 0) {
                            //noinspection ConstantConditions
                            if (operationHelper.ignoreConflict) {
                                continue;
                            }
                            throw new OperationFailedException("Failed to update " + entity);
                        }
                        atLeastOneSuccess = true;
                    }
                }
                transaction.markSuccessful();
                // For example, updating three entities where only one id exists gives true under
                // an ignoring helper. Without ignoring, the first missing id throws, and the
                // method returns false after the transaction ends unmarked.
                commit = atLeastOneSuccess;
            } catch (OperationFailedException e) {
                if (LOGGING_ENABLED) {
                    logError(e, "Operation failed");
                }
                // On failure the result is forced to false, although rows updated earlier in the
                // loop were already sent to the database inside this transaction.
                atLeastOneSuccess = false;
            } finally {
                transaction.end();
                if (commit) {
                    dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                }
                operationHelper.close();
            }
            return atLeastOneSuccess;
        }

        /**
         * The cancellation flag is attached before the connection and statement are obtained. A
         * dispose that arrives at any point is then seen by the first iteration.
         */
        @Override
        public void subscribe(CompletableEmitter emitter) throws Exception {
            final Disposable upstream = Disposables.empty();
            emitter.setDisposable(upstream);

            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final EntityDbManager dbManager = dbConnection.getEntityDbManager(null, 0);
            final OperationHelper operationHelper = new OperationHelper(
                    conflictAlgorithm, 1, operationByColumns);
            final SupportSQLiteStatement stm = operationHelper.getUpdateStatement(
                    "keep_watching", UPDATE_SQL, dbManager);
            boolean commit = false;
            boolean atLeastOneSuccess = false;
            final Transaction transaction = dbConnection.newTransaction();
            try {
                synchronized (stm) {
                    for (KeepWatching entity : objects) {
                        if (LOGGING_ENABLED) {
                            logDebug("UPDATE\n  table: keep_watching\n  object: %s", entity.toString());
                        }
                        // Throwing on dispose skips markSuccessful and the trigger. The catch then
                        // stays silent because the subscriber is gone.
                        if (upstream.isDisposed()) {
                            throw new OperationFailedException("Subscriber unsubscribed unexpectedly");
                        }
                        SqliteMagic_KeepWatching_Dao.bindToUpdateStatement(stm, entity);
                        stm.bindLong(8, SqliteMagic_KeepWatching_Dao.getId(entity));
                        if (stm.executeUpdateDelete() <= 0) {
                            //noinspection ConstantConditions
                            if (operationHelper.ignoreConflict) {
                                continue;
                            }
                            throw new OperationFailedException("Failed to update " + entity);
                        }
                        atLeastOneSuccess = true;
                    }
                }
                transaction.markSuccessful();
                commit = atLeastOneSuccess;
            } catch (Throwable e) {
                if (!upstream.isDisposed()) {
                    emitter.onError(e);
                }
            } finally {
                transaction.end();
                if (commit) {
                    dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
                }
                // onComplete runs after every outcome. The emitter ignores it once onError has
                // been delivered.
                emitter.onComplete();
            }
            operationHelper.close();
        }

        @CheckResult
        @NonNull
        @Override
        public Completable observe() {
            return Completable.create(this);
        }
    }

    /**
     * Builder that deletes one entity's row by id straight through the writable database, without
     * a transaction or an operation helper. It returns the number of rows removed.
     */
    public static final class DeleteBuilder implements EntityDeleteBuilder, Callable<Integer> {
        private final KeepWatching entity;
        @Nullable
        private DbConnectionImpl dbConnection;

        private DeleteBuilder(@NonNull KeepWatching entity) {
            this.entity = entity;
        }

        @CheckResult
        public static DeleteBuilder create(@NonNull KeepWatching entity) {
            return new DeleteBuilder(entity);
        }

        @NonNull
        @Override
        public EntityDeleteBuilder usingConnection(@NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @Override
        public int execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final SupportSQLiteDatabase db = dbConnection.getWritableDatabase();
            // The id is passed as a string argument. For an entity with id 42 the call deletes
            // WHERE id=? with "42" bound, removing at most one row because id is the primary key.
            final int rowsAffected = db.delete("keep_watching",
                    "id=?",
                    new String[]{Long.toString(SqliteMagic_KeepWatching_Dao.getId(entity))});
            // Deleting an id that has no row returns 0 and sends no trigger. Callers can tell the
            // difference only from the count.
            if (rowsAffected > 0) {
                dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
            }
            return rowsAffected;
        }

        @Override
        public Integer call() throws Exception {
            // The Single from observe() emits the deleted-row count, including 0, and never turns
            // 0 into an error.
            return execute();
        }

        @CheckResult
        @NonNull
        @Override
        public Single<Integer> observe() {
            return Single.fromCallable(this);
        }
    }

    /**
     * Builder that deletes a Collection of entities with one DELETE … WHERE id IN (…) statement. A
     * Collection is needed because the placeholder count comes from size() before iteration. It
     * returns the number of rows deleted.
     */
    public static final class BulkDeleteBuilder implements EntityBulkDeleteBuilder, Callable<Integer> {
        private final Collection<KeepWatching> objects;
        @Nullable
        private DbConnectionImpl dbConnection;

        private BulkDeleteBuilder(@NonNull Collection<KeepWatching> objects) {
            this.objects = objects;
        }

        @CheckResult
        public static BulkDeleteBuilder create(@NonNull Collection<KeepWatching> objects) {
            return new BulkDeleteBuilder(objects);
        }

        @NonNull
        @Override
        public EntityBulkDeleteBuilder usingConnection(@NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @Override
        public int execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final SupportSQLiteDatabase db = dbConnection.getWritableDatabase();
            final int size = objects.size();
            // The fixed text "DELETE FROM keep_watching WHERE id IN (" plus ")" is 40 characters,
            // and each placeholder adds at most 2 (",?"). For size 3 the SQL is 45 characters,
            // which fits the capacity of 46 without regrowing.
            final StringBuilder sb = new StringBuilder(40 + (size * 2));
            sb.append("DELETE FROM keep_watching WHERE id IN (");
            boolean first = true;
            // One "?" per entity, with commas only between them. For size 3 this yields "(?,?,?)".
            for (int i = 0; i < size; i++) {
                if (first) {
                    first = false;
                    sb.append("?");
                } else {
                    sb.append(",").append("?");
                }
            }
            sb.append(")");
            // This statement is compiled here rather than taken from a helper, so this method owns
            // it and must close it.
            final SupportSQLiteStatement stm = db.compileStatement(sb.toString());
            // SQLite parameter indexes start at 1. The second loop binds them in the collection's
            // iteration order, and the count matches size() only if the collection does not change
            // between the two loops.
            int i = 1;
            for (KeepWatching entity : objects) {
                stm.bindLong(i, SqliteMagic_KeepWatching_Dao.getId(entity));
                i++;
            }
            final int result;
            try {
                // The result counts rows actually removed. Ids with no row, or the same id listed
                // twice, make it smaller than the collection size.
                result = stm.executeUpdateDelete();
            } finally {
                // The statement is closed even when executeUpdateDelete throws. IOException has to
                // be caught because the statement type declares it on close.
                try {
                    stm.close();
                } catch (IOException ignored) {
                    // The framework statement's close throws none.
                }
            }
            // Observers are notified only when at least one row was removed.
            if (result > 0) {
                dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
            }
            return result;
        }

        @Override
        public Integer call() throws Exception {
            return execute();
        }

        @CheckResult
        @NonNull
        @Override
        public Single<Integer> observe() {
            return Single.fromCallable(this);
        }
    }

    /**
     * Builder that removes every row of keep_watching in one delete call and returns how many rows
     * were removed. It holds only an optional connection.
     */
    public static final class DeleteTableBuilder implements EntityDeleteTableBuilder, Callable<Integer> {
        @Nullable
        private DbConnectionImpl dbConnection;

        private DeleteTableBuilder() {
        }

        @CheckResult
        public static DeleteTableBuilder create() {
            return new DeleteTableBuilder();
        }

        @NonNull
        @Override
        public EntityDeleteTableBuilder usingConnection(@NonNull DbConnection dbConnection) {
            this.dbConnection = (DbConnectionImpl) dbConnection;
            return this;
        }

        @Override
        public int execute() {
            final DbConnectionImpl dbConnection = this.dbConnection != null
                    ? this.dbConnection
                    : getDefaultDbConnection();
            final SupportSQLiteDatabase db = dbConnection.getWritableDatabase();
            // "1" deletes every row and still reports the affected count
            final int rowsAffected = db.delete("keep_watching", "1", null);
            // An already empty table returns 0 and sends no trigger, so observers are not told
            // about a change that did not happen.
            if (rowsAffected > 0) {
                dbConnection.sendTableTrigger(KeepWatchingTable.KEEP_WATCHING.name);
            }
            return rowsAffected;
        }

        @Override
        public Integer call() throws Exception {
            // The Single from observe() emits the removed-row count, 0 included.
            return execute();
        }

        @CheckResult
        @NonNull
        @Override
        public Single<Integer> observe() {
            return Single.fromCallable(this);
        }
    }
}
