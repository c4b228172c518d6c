/*
 * Checks that keep-watching progress saved through KeepWatchingUtils ends up in the TV provider's
 * Watch Next programs. Each save starts WatchNextChannelService, and the test runs that service by
 * hand under Robolectric. It then waits for the preference
 * Constants.WATCH_NEXT_CHANNEL_PROGRAMS_SAVED to change, because that preference holds the program
 * ids a run inserted. Programs are read back ordered by _id, so the assertions also fix the order
 * in which a run inserts them. The second test saves again before the next run and expects the
 * earlier programs to be replaced rather than added to.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;

import com.google.gson.Gson;
import com.sytenex.clan_androidtv.Channels.WatchNextChannelService;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The keep-watching items published as the home screen's Watch Next programs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WatchNextTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Item mBruma;
    private Item mTrastolitos;

    @Before
    public void setUp() throws Exception {
        StandIn.serve();
        mBruma = Calls.getVideoItem("5010103");
        mTrastolitos = Calls.getVideoItem("5020105");
        // As playback saves them: Los Trastolitos watched last.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, mBruma.getId(), "1001", "50101", 40, 300000, 1000L, 0);
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, mTrastolitos.getId(), "1002", "50201", 10, 60000, 2000L, 0);
    }

    @Test
    public void savedKeepWatchingIsPublishedAsWatchNextPrograms() throws Exception {
        publish("");
        try (Cursor programs = mApp.getContentResolver().query(TvContract.WatchNextPrograms.CONTENT_URI, new String[]{
                "title", "last_playback_position_millis", "duration_millis", "intent_uri"}, null, null, "_id")) {
            assertEquals(2, programs.getCount());
            // Trastolitos, saved with 2000L after Bruma's 1000L, is expected at the lower _id, so
            // a run inserts the most recently saved item first.
            Item[] expected = {mTrastolitos, mBruma};
            // These are the millisecond positions given to each save in setUp, expected back
            // unchanged in the provider.
            int[] positions = {60000, 300000};
            for (int i = 0; i < 2; i++) {
                programs.moveToNext();
                assertEquals(expected[i].getTitle(), programs.getString(0));
                assertEquals(positions[i], programs.getInt(1));
                assertEquals(expected[i].getDuration(), programs.getInt(2));
                // The stored intent URI must parse back to an intent for
                // FeaturedChannelPassActivity whose VIDEO_ITEM_EXTRA holds the item as Gson JSON;
                // only the id is compared after that round trip.
                Intent open = Intent.parseUri(programs.getString(3), Intent.URI_INTENT_SCHEME);
                assertEquals(FeaturedChannelPassActivity.class.getName(), open.getComponent().getClassName());
                Item item = new Gson().fromJson(open.getStringExtra(FeaturedChannelPassActivity.VIDEO_ITEM_EXTRA), Item.class);
                assertEquals(expected[i].getId(), item.getId());
            }
        }
    }

    @Test
    public void nextRunReplacesSavedProgramsAndLeavesOutWatchedItems() throws Exception {
        String first = publish("");
        // Bruma watched to 95 %: the next run deletes the saved programs and publishes only the rest.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, mBruma.getId(), "1001", "50101", 95, 700000, 3000L, 0);
        String second = publish(first);
        assertEquals(List.of(mTrastolitos.getTitle()), titles());
        // The ;-separated saved id list has a single entry, matching the one program left, so
        // Bruma's earlier program was removed rather than kept beside it.
        assertEquals(1, second.split(";").length);
    }

    /** Runs the service the last save started and waits until it saved program ids other than before. */
    private String publish(String before) {
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(WatchNextChannelService.class.getName(), started.getComponent().getClassName());
        // Clearing any other recorded starts means the next publish finds only a start made after
        // this one.
        shadowOf(mApp).clearStartedServices();
        Robolectric.buildService(WatchNextChannelService.class, started).create().startCommand(0, 1);
        String[] saved = new String[1];
        // A lambda can only read effectively final locals, so the one-element array carries the
        // last value the condition read out to the return. With before empty, the first run counts
        // as done as soon as any ids are saved.
        assertTrue(StandIn.waitFor(() -> !before.equals(saved[0] = PreferencesManager.getString(
                Constants.WATCH_NEXT_CHANNEL_PROGRAMS_SAVED, ""))));
        return saved[0];
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        try (Cursor programs = mApp.getContentResolver().query(TvContract.WatchNextPrograms.CONTENT_URI,
                new String[]{"title"}, null, null, "_id")) {
            while (programs.moveToNext()) {
                titles.add(programs.getString(0));
            }
        }
        return titles;
    }
}
