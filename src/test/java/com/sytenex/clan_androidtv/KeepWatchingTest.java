/*
 * Exercises keep-watching end to end and also through KeepWatchingUtils directly. The first test
 * opens a card from the main screen, seeks while paused and leaves playback in a device's
 * lifecycle order. It then checks the stored percent, the home row and the position playback
 * resumes from. The click and row helpers drive MainScreen and PlaybackScreen through Robolectric
 * controllers. The other two tests call insertOrUpdateKeepWatching with the arguments item,
 * program, season, percent, position, watch date and app mode, then read back single records and
 * the home list.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenlavan.sqlitemagic.KeepWatchingTable.KEEP_WATCHING;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import com.fenlavan.sqlitemagic.Select;
import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.Fragment.PlaybackFragment;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Keep watching, and the rules of KeepWatchingUtils it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class KeepWatchingTest {

    @Test
    public void leavingPlaybackSavesThePercentShownInTheMainScreenAndResumedFrom() throws Exception {
        StandIn.serve();
        // The has-changes flag is static and outlives a test, so it is reset to its launch value
        // before the main screen is built.
        KeepWatchingUtils.setHasChanges(false); // as at launch
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, StandIn.started(StandIn.launch())).setup();
        Item video = (Item) row(main.get(), "Últimos capítulos").getAdapter().get(0);

        ActivityController<PlaybackScreen> playback = click(main, video);
        PlaybackControlsRow controls = PlaybackTest.controls(playback.get());
        PlaybackFragment fragment = StandIn.fragment(playback.get(), PlaybackFragment.class);
        // Pausing first keeps the position still, so the value read next plus one 30-second fast
        // forward is exactly where playback ends up.
        PlaybackTest.key(playback.get(), KeyEvent.KEYCODE_MEDIA_PAUSE);
        long position = controls.getCurrentPosition() + 30000;
        PlaybackTest.key(playback.get(), KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // The fragment samples the position every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // BACK, in a device's order: the main screen resumes before playback stops and saves.
        playback.pause();
        main.resume();
        playback.stop().destroy();
        // Leaving also ends the fragment's sampling of the position.
        assertFalse(((Handler) field(fragment, "mCurrentPositionHandler")).hasCallbacks((Runnable) field(fragment, "mCurrentPositionRunnable")));

        // Integer division truncates: a position of 90000 in a 427123 ms video gives 9000000 /
        // 427123 = 21 percent, not 21.07.
        int percent = (int) (position * 100 / video.getDuration());
        assertEquals(percent, KeepWatchingUtils.getKeepWatching(video.getId(), MainScreen.getCurrentMediaType()).getPercent());
        ListRow keepWatching = row(main.get(), RuntimeEnvironment.getApplication().getString(R.string.keep_watching));
        // One saved video gives exactly one card in the keep-watching row.
        assertEquals(1, keepWatching.getAdapter().size());
        assertEquals(video.getId(), ((Item) keepWatching.getAdapter().get(0)).getId());

        // Opening that card must resume at no less than the saved share of the duration. For
        // example, 427123 * 21 / 100 = 89695 ms after the long division, so a start from zero
        // fails.
        controls = PlaybackTest.controls(click(main, (Item) keepWatching.getAdapter().get(0)).get());
        assertTrue(controls.getCurrentPosition() >= video.getDuration() * percent / 100);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException instead of being read.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Clicks a card of the main screen, which is left for the playback screen it opens. */
    private static ActivityController<PlaybackScreen> click(ActivityController<MainScreen> main, Item card) {
        // The click listener gets only the item; the view holders and row are passed as null.
        StandIn.fragment(main.get(), BrowseFragment.class).getOnItemViewClickedListener().onItemClicked(null, card, null, null);
        // The main screen is paused before the playback screen is built, the order a device
        // follows when one activity starts another.
        main.pause();
        return Robolectric.buildActivity(PlaybackScreen.class, StandIn.started(main.get())).setup();
    }

    /** The main screen's row of that name, once the rows are loaded; null if it does not come. */
    private static ListRow row(MainScreen main, String name) {
        // A one-element array lets the lambda store the match, since a captured local cannot be
        // reassigned.
        ListRow[] row = new ListRow[1];
        StandIn.waitFor(() -> {
            ObjectAdapter rows = StandIn.fragment(main, BrowseFragment.class).getAdapter();
            // The adapter is null until the rows load, so the check returns false and waitFor
            // tries again; with two rows of one name, the last one wins.
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if (((ListRow) rows.get(i)).getHeaderItem().getName().equals(name)) {
                    row[0] = (ListRow) rows.get(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void savingKeepsTheProgramIdAfterProgramasAndUpdatesTheItemsRowInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty item id, or a null program id below, saves nothing and returns -1.
        assertEquals(-1, KeepWatchingUtils.insertOrUpdateKeepWatching(context, "", "1001", "50101", 10, 1000, 1, 0));
        assertEquals(-1, KeepWatchingUtils.insertOrUpdateKeepWatching(context, "v1", null, "50101", 10, 1000, 1, 0));
        // The program id stored is the part of the URL after "programas/", here 1001.
        long id = KeepWatchingUtils.insertOrUpdateKeepWatching(context, "v1", "http://api.rtve.es/api/programas/1001", "50101", 10, 1000, 1, 0);
        KeepWatchingUtils.insertOrUpdateKeepWatching(context, "v2", "2001", "50601", 10, 1000, 2, 0);
        // Saving v1 again returns the same row id and rewrites percent and position to 40 and
        // 4000, while the program and season ids keep the first saved 1001 and 50101.
        assertEquals(id, KeepWatchingUtils.insertOrUpdateKeepWatching(context, "v1", "1002", "50201", 40, 4000, 3, 0));

        assertEquals(2, Select.from(KEEP_WATCHING).execute().size());
        KeepWatching v1 = KeepWatchingUtils.getKeepWatching("v1", 0);
        assertEquals("1001", v1.getProgramId());
        assertEquals("50101", v1.getSeasonId());
        assertEquals(40, v1.getPercent());
        assertEquals(4000, v1.getPosition());
        assertEquals("2001", KeepWatchingUtils.getKeepWatching("v2", 0).getProgramId());
        // Records are keyed by app mode too, so v1 saved under mode 0 is not found under mode 1.
        assertNull(KeepWatchingUtils.getKeepWatching("v1", 1));
    }

    @Test
    public void homeRowHoldsEachProgramsLatestItemUnder90PercentNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        String[][] rows = { // item, program, percent, watch date, app mode
                {"a1", "A", "50", "1", "0"},
                {"a2", "A", "30", "3", "0"},
                {"a3", "A", "95", "5", "0"},
                {"b1", "B", "10", "2", "0"},
                {"c1", "C", "90", "4", "0"},
                {"d1", "D", "20", "6", "1"}};
        for (String[] r : rows) {
            // Position is percent times 100, so a2 at 30 percent sits at 3000 ms.
            KeepWatchingUtils.insertOrUpdateKeepWatching(context, r[0], r[1], "1", Integer.parseInt(r[2]),
                    Integer.parseInt(r[2]) * 100, Long.parseLong(r[3]), Integer.parseInt(r[4]));
        }
        // Traced: A's items under 90 percent are a1 (date 1) and a2 (date 3), so a2 stands for A
        // even though a3 is newer at 95. C at exactly 90 is dropped and D is mode 1. Newest first
        // puts a2 (3) before b1 (2).
        List<KeepWatching> home = KeepWatchingUtils.getHomeKeepWatching(0);
        assertEquals(2, home.size());
        assertEquals("a2", home.get(0).getItemId());
        assertEquals(30, home.get(0).getPercent());
        assertEquals(3000, home.get(0).getPosition());
        assertEquals("b1", home.get(1).getItemId());
    }
}
