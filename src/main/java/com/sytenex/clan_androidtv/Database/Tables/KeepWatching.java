/*
 * Model of one keep-watching row: id is the key, and the other fields hold item, program and
 * season ids, a percent, a watch date, a playback position and an app mode. The static methods
 * wrap a collection in bulk delete, insert, persist or update builders, and the instance methods
 * wrap this object in single-row builders; each one only returns what the matching handler's
 * create gives back. SqliteMagic_KeepWatching_Dao, in the same package, reads and writes these
 * fields directly, so they must stay visible to it.
 */
package com.sytenex.clan_androidtv.Database.Tables;

import com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler;
import com.fenlavan.sqlitemagic.annotation.Id;
import com.fenlavan.sqlitemagic.annotation.Table;
import com.fenlavan.sqlitemagic.annotation.internal.Invokes;

import java.util.Collection;

@Table(persistAll = true)
public class KeepWatching {

    /**
     * A new object has id 0, and the Dao's insert binding never binds it.
     */
    @Id
    long id;

    /**
     * The three id strings may be null: the Dao skips null when binding and leaves a field null
     * when its column is NULL.
     */
    String itemId;
    String programId;
    String seasonId;
    /**
     * The primitive fields are always bound and stored, with 0 when unset.
     */
    int percent;
    long watchDate;
    long position;
    int appMode;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getWatchDate() {
        return watchDate;
    }

    public void setWatchDate(long watchDate) {
        this.watchDate = watchDate;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public int getAppMode() {
        return appMode;
    }

    public void setAppMode(int appMode) {
        this.appMode = appMode;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkDeleteBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkDeleteBuilder delete(Collection<KeepWatching> collection) {
        return SqliteMagic_KeepWatching_Handler.BulkDeleteBuilder.create(collection);
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.DeleteTableBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.DeleteTableBuilder deleteTable() {
        return SqliteMagic_KeepWatching_Handler.DeleteTableBuilder.create();
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkInsertBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkInsertBuilder insert(Iterable<KeepWatching> iterable) {
        return SqliteMagic_KeepWatching_Handler.BulkInsertBuilder.create(iterable);
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkPersistBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkPersistBuilder persist(Iterable<KeepWatching> iterable) {
        return SqliteMagic_KeepWatching_Handler.BulkPersistBuilder.create(iterable);
    }

    @Invokes("com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.BulkUpdateBuilder#create")
    public static SqliteMagic_KeepWatching_Handler.BulkUpdateBuilder update(Iterable<KeepWatching> iterable) {
        return SqliteMagic_KeepWatching_Handler.BulkUpdateBuilder.create(iterable);
    }

    /**
     * The instance variants pass this object as the only argument to the matching create.
     */
    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.DeleteBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.DeleteBuilder delete() {
        return SqliteMagic_KeepWatching_Handler.DeleteBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.InsertBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.InsertBuilder insert() {
        return SqliteMagic_KeepWatching_Handler.InsertBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.PersistBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.PersistBuilder persist() {
        return SqliteMagic_KeepWatching_Handler.PersistBuilder.create(this);
    }

    @Invokes(useThisAsOnlyParam = true, value = "com.fenlavan.sqlitemagic.SqliteMagic_KeepWatching_Handler.UpdateBuilder#create")
    public final SqliteMagic_KeepWatching_Handler.UpdateBuilder update() {
        return SqliteMagic_KeepWatching_Handler.UpdateBuilder.create(this);
    }

}
