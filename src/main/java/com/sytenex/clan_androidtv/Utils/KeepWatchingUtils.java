/*
 * Records playback progress in a database table, one row per item id and app mode, and reads it
 * back for the home row. insertOrUpdateKeepWatching looks the row up through getKeepWatching,
 * updates or inserts it, and on Android O and later starts WatchNextChannelService. A static flag
 * marks that progress was written; it is set on every insert call and cleared only when a caller
 * passes false to setHasChanges.
 */
package com.sytenex.clan_androidtv.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytenex.clan_androidtv.Channels.WatchNextChannelService;
import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.fenlavan.sqlitemagic.Select;

import java.util.List;

import static com.fenlavan.sqlitemagic.KeepWatchingTable.KEEP_WATCHING;

public class KeepWatchingUtils {

    /**
     * Held in memory only, so it starts false in each new process.
     */
    private static boolean HAS_CHANGES;

    public static boolean hasChanges(){
        return HAS_CHANGES;
    }

    public static void setHasChanges(boolean hasChanges){
        HAS_CHANGES = hasChanges;
    }

    public static long insertOrUpdateKeepWatching(Context context, String itemId, String programId, String seasonId, int percent, long position, long watchDate, int appMode) {
        long keepWatchingId = -1;
        try {
            // Set before the ids are validated, so calls with invalid ids or that later fail still
            // mark changes.
            setHasChanges(true);
            if (itemId != null && programId != null && !itemId.isEmpty() && !programId.isEmpty()) {

                // Keeps only what follows "programas/" (10 characters); for example
                // "x/programas/123" becomes "123".
                if (programId.contains("programas/")) {
                    int value = programId.indexOf("programas/") + 10;
                    programId = programId.substring(value, programId.length());
                }

                KeepWatching keepWatching = getKeepWatching(itemId, appMode);
                // An existing row keeps its stored program and season ids; only progress,
                // position, date and mode are rewritten.
                if (keepWatching != null) {
                    keepWatching.setItemId(itemId);
                    keepWatching.setPercent(percent);
                    keepWatching.setPosition(position);
                    keepWatching.setWatchDate(watchDate);
                    keepWatching.setAppMode(appMode);
                    keepWatchingId = keepWatching.persist().ignoreNullValues().execute();
                    LogUtils.i("UPDATE_KEEP_WATCHING", "Seguir viendo actualizado con id -> " + keepWatchingId);
                } else {
                    KeepWatching newKeepWatching = new KeepWatching();
                    newKeepWatching.setItemId(itemId);
                    newKeepWatching.setProgramId(programId);
                    newKeepWatching.setSeasonId(seasonId);
                    newKeepWatching.setPercent(percent);
                    newKeepWatching.setPosition(position);
                    newKeepWatching.setWatchDate(watchDate);
                    newKeepWatching.setAppMode(appMode);
                    keepWatchingId = newKeepWatching.persist().ignoreNullValues().execute();
                    LogUtils.i("INSERT_KEEP_WATCHING", "Seguir viendo insertado con id -> " + keepWatchingId);
                }

                // Runs after either branch, so the channel service is started on every successful
                // insert or update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(context, WatchNextChannelService.class);
                    context.startService(intent);
                }

            }
        } catch (Exception e) {
            // -1 also comes back when either id is null or empty, in which case nothing is written
            // and no service starts.
            keepWatchingId = -1;
        }
        return keepWatchingId;
    }

    /**
     * Returns at most one row per program among rows for the given mode that are under 90 percent
     * watched (89 is kept, 90 is not), newest watch date first. In SQLite, bare columns selected
     * next to max() take their values from the row holding that maximum, so each program shows its
     * most recently watched item.
     */
    public static List<KeepWatching> getHomeKeepWatching(int appMode) {
        return Select.columns(KEEP_WATCHING.ITEM_ID,
                KEEP_WATCHING.WATCH_DATE,
                KEEP_WATCHING.PROGRAM_ID,
                KEEP_WATCHING.APP_MODE,
                KEEP_WATCHING.PERCENT,
                KEEP_WATCHING.SEASON_ID,
                KEEP_WATCHING.POSITION,
                Select.max(KEEP_WATCHING.WATCH_DATE))
                .from(KEEP_WATCHING)
                .where(KEEP_WATCHING.PERCENT.lessThan(90)
                        .and(KEEP_WATCHING.APP_MODE.is(appMode)))
                .groupBy(KEEP_WATCHING.PROGRAM_ID)
                .orderBy(KEEP_WATCHING.WATCH_DATE.desc())
                .execute();
    }

    /**
     * Returns the first row for this item and mode, or null for a null or empty id, for no match,
     * or for any query error.
     */
    public static KeepWatching getKeepWatching(String itemId, int appMode) {
        try {
            if (itemId != null && !itemId.isEmpty()) {
                List<KeepWatching> list = Select.from(KEEP_WATCHING)
                        .where(KEEP_WATCHING.ITEM_ID.is(itemId).and(
                                KEEP_WATCHING.APP_MODE.is(appMode)
                        ))
                        .limit(1)
                        .execute();

                if (!list.isEmpty()) {
                    return list.get(0);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
