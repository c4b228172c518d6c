/*
 * Drives the program screens end to end under Robolectric with a paused main looper. Each test
 * either opens MainScreen through SplashScreen and clicks a card into DetailsScreen, or builds
 * ProgramItemScreen straight from an intent. It then waits with StandIn.waitFor until the
 * AsyncTask results reach the leanback adapters, and only then asserts. Tests that need a failing
 * or slow request install a gate on StandIn's ApiServer, and always reset it to a no-op in finally
 * so later tests get normal answers. The private helpers keep no state: they find fragments by
 * type, call the same click listeners a remote would, and rely on StandIn.next to build whichever
 * activity the click started.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.sytenex.clan_androidtv.Fragment.ErrorFragment;
import com.sytenex.clan_androidtv.Fragment.LoadingFragment;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Screen.DetailsScreen;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Screen.ProgramItemScreen;
import com.sytenex.clan_androidtv.Screen.SplashScreen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A program's details, the favourite action and the program's paged videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgramScreensTest {

    /**
     * The object the video grid shows as its last card, and the one a click on asks for the next
     * page. The grid tests expect it right after the last video, so a first page of 20 videos
     * gives 21 entries.
     */
    private static final String LOAD_MORE = "com.sytenex.clan_androidtv.program_item_card_presenter_load_more";

    @Before
    public void serve() throws Exception {
        // Runs before every test so the proxy properties and the TV home screen provider are set
        // even when this class runs alone. The server itself starts only once per JVM.
        StandIn.serve();
    }

    @Test
    public void detailsShowTheSeasonsAsActionsAndASeasonOpensItsVideos() {
        ActivityController<MainScreen> main = mainScreen();
        DetailsScreen details = click(main.get(), "1001", DetailsScreen.class);
        ObjectAdapter actions = actions(details);
        // The description view exists only once the overview row has been bound, so waiting for it
        // keeps the lookups below from returning null.
        assertTrue(StandIn.waitFor(() -> details.findViewById(R.id.extra_text) != null));
        assertEquals("Bruma, una gaviota curiosa, ayuda cada noche al farero a encender la luz del faro.",
                ((TextView) details.findViewById(R.id.extra_text)).getText().toString());
        assertEquals("Bruma y el faro", ((TextView) details.findViewById(R.id.primary_text)).getText().toString());

        // Three actions: the favourite toggle at index 0 (see the next test) and two seasons, with
        // Temporada 2 at index 1. The season at index 2 is identified by its action id.
        assertEquals(3, actions.size());
        assertEquals("Temporada 2", ((Action) actions.get(1)).getLabel1());
        Action season1 = (Action) actions.get(2);
        assertEquals(50101, season1.getId());

        // The season click starts ProgramItemScreen, and StandIn.next builds it from the started
        // intent.
        clickAction(details, season1);
        ObjectAdapter grid = grid(StandIn.next(details, ProgramItemScreen.class));
        // 14 videos of that season plus the trailing load-more card.
        assertEquals(14 + 1, grid.size());
        assertEquals("5010114", ((Item) grid.get(0)).getId());
    }

    @Test
    public void favouriteActionAddsTheProgramToTheMainScreenAndASecondClickRemovesIt() {
        ActivityController<MainScreen> main = mainScreen();
        DetailsScreen details = click(main.get(), "1004", DetailsScreen.class);
        // The favourite toggle is always the first action; it reads Añadir a while the program is
        // not a favourite.
        Action favourite = (Action) actions(details).get(0);
        assertEquals("Añadir a", favourite.getLabel1());

        // The click relabels the same Action object in place, so the reference kept above sees the
        // new label.
        clickAction(details, favourite);
        assertEquals("Quitar de", favourite.getLabel1());
        // The test relies on this pause and resume to make MainScreen rebuild its rows; the
        // favourites row is checked only after it.
        main.pause().resume();
        ListRow first = (ListRow) StandIn.fragment(main.get(), BrowseFragment.class).getAdapter().get(0);
        assertEquals("Mis favoritos", first.getHeaderItem().getName());
        assertEquals(1, first.getAdapter().size());
        assertEquals("1004", ((Item) first.getAdapter().get(0)).getId());

        // A second click removes the program again. After the next rebuild the favourites row is
        // gone and Dibujos en español is first again.
        clickAction(details, favourite);
        main.pause().resume();
        first = (ListRow) StandIn.fragment(main.get(), BrowseFragment.class).getAdapter().get(0);
        assertEquals("Dibujos en español", first.getHeaderItem().getName());
    }

    @Test
    public void programVideosShowPageOneAndLoadMoreAppendsPageTwoAlsoAfterAFailedTry() throws Exception {
        // Program 1001's all-videos grid shows a first page of 20 videos, with the load-more card
        // at index 20.
        ProgramItemScreen screen = allVideosOf("1001");
        VerticalGridFragment fragment = StandIn.fragment(screen, VerticalGridFragment.class);
        ObjectAdapter grid = grid(screen);
        assertEquals(20 + 1, grid.size());
        assertEquals(LOAD_MORE, grid.get(20));

        // The first try at page two fails: the grid stays as it was.
        AtomicInteger failed = new AtomicInteger();
        // The gate runs for every request the server receives. Throwing only for the program's
        // videos url makes page two fail while images and other calls still succeed.
        StandIn.serve().setGate(url -> {
            if (url.endsWith("/programas/1001/videos.json")) {
                failed.incrementAndGet();
                throw new IllegalStateException("host down");
            }
        });
        try {
            // Calls the fragment's own listener with the load-more object, as a click on that card
            // would.
            fragment.getOnItemViewClickedListener().onItemClicked(null, LOAD_MORE, null, null);
            shadowOf(Looper.getMainLooper()).idle();
            // Done means the request was refused at least once and the LoadingFragment shown for
            // the load has been removed again, so the failure path has finished.
            assertTrue(StandIn.waitFor(() -> failed.get() > 0
                    && screen.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingFragment)));
        } finally {
            // Reset in finally so a failing assertion cannot leave the gate throwing for later
            // tests that share the server.
            StandIn.serve().setGate(url -> {});
        }
        // Still 21: a failed page leaves the existing cards and the load-more card as they were.
        assertEquals(20 + 1, fragment.getAdapter().size());

        // The retry appends page two's 4 videos before the load-more card: 20 + 4 = 24 videos at
        // indexes 0..23, and the card at 24.
        fragment.getOnItemViewClickedListener().onItemClicked(null, LOAD_MORE, null, null);
        assertTrue(StandIn.waitFor(() -> fragment.getAdapter().size() == 24 + 1));
        assertEquals("5010101", ((Item) fragment.getAdapter().get(23)).getId());
        assertEquals(LOAD_MORE, fragment.getAdapter().get(24));
    }

    @Test
    public void leavingTheVideosGridWhileItsBackgroundLoadsClosesItWithoutACrash() throws Exception {
        // asked marks the background request reaching the server. destroyed holds that request
        // open until the activity is gone, so its answer arrives after destroy.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch destroyed = new CountDownLatch(1);
        StandIn.serve().setGate(url -> {
            if (url.startsWith("http://img.rtve.es/v/")) { // the selected video's background
                asked.countDown();
                try {
                    // Blocks the server's handling of that request for at most 10 seconds, so a
                    // failing test cannot hang.
                    destroyed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        try {
            ActivityController<ProgramItemScreen> screen = videosOf("1001", 50101L);
            grid(screen.get());
            // The selected card's background is asked for 300 ms after the grid shows.
            assertTrue(StandIn.waitFor(() -> asked.getCount() == 0));
            // Leaves the screen while the image request is still held.
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
            // Releases the held request, so the app's background work finishes against a destroyed
            // activity.
            destroyed.countDown();
            // Keeps the main looper running three more seconds so anything that work posts back
            // gets to run; a crash there fails the test.
            long end = System.currentTimeMillis() + 3000;
            StandIn.waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            StandIn.serve().setGate(url -> {});
            // Counted down again in finally so the server thread is released even when an
            // assertion above threw. A second countDown on a latch already at zero does nothing.
            destroyed.countDown();
        }
    }

    @Test
    public void leavingTheDetailsWhileTheSeasonsLoadClosesThemWithoutACrash() throws Exception {
        // DetailsScreen reads the program from this extra, so the intent carries the full program
        // that Calls.getProgram fetches from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsScreen.class)
                .putExtra(DetailsScreen.KEY_DETAIL_SCREEN_PROGRAM, Calls.getProgram("1001"));
        StandIn.leaveBeforeItsTasksRun(DetailsScreen.class, intent); // the seasons' task
    }

    @Test
    public void programVideosOfAProgramTheServerLacksShowTheErrorScreen() {
        ProgramItemScreen screen = allVideosOf("9999");
        assertTrue(StandIn.waitFor(() -> screen.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorFragment)));
        // The error path never sets an adapter on the grid.
        assertEquals(null, StandIn.fragment(screen, VerticalGridFragment.class).getAdapter());
    }

    /** Opens the grid of all the videos of a program, as a search result does. */
    private static ProgramItemScreen allVideosOf(String id) {
        return videosOf(id, 2L).get();
    }

    /** Opens the grid of a program's season (2: all its videos). */
    static ActivityController<ProgramItemScreen> videosOf(String id, long season) {
        // The item carries only the id, which is all the screen needs to ask the server for the
        // videos.
        Item program = new Item();
        program.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramItemScreen.class)
                .putExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_PROGRAM, program)
                .putExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_SEASON, season);
        // setup() runs create, start, resume and visible, so the screen has begun loading when
        // this returns.
        return Robolectric.buildActivity(ProgramItemScreen.class, intent).setup();
    }

    /** Launches the app and opens its main screen with the rows loaded. */
    private static ActivityController<MainScreen> mainScreen() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // MainScreen is built from the intent the splash started, so it gets whatever extras the
        // splash passed.
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, StandIn.started(splash)).setup();
        // The browse adapter is set only once the rows have loaded.
        assertTrue(StandIn.waitFor(() -> StandIn.fragment(main.get(), BrowseFragment.class).getAdapter() != null));
        return main;
    }

    /** Clicks the card of the program id in the main screen's rows and builds the activity that opens. */
    private static <T extends Activity> T click(Activity main, String id, Class<T> type) {
        BrowseFragment browse = StandIn.fragment(main, BrowseFragment.class);
        ObjectAdapter rows = browse.getAdapter();
        // Walks every row in order and clicks the first card whose id matches. Cards that are not
        // Items are skipped by the instanceof check.
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            for (int j = 0; j < row.getAdapter().size(); j++) {
                Object card = row.getAdapter().get(j);
                if (card instanceof Item && id.equals(((Item) card).getId())) {
                    browse.getOnItemViewClickedListener().onItemClicked(null, card, null, row);
                    return StandIn.next(main, type);
                }
            }
        }
        throw new AssertionError("no card " + id);
    }

    /** The actions of the details screen's overview row, once its seasons have arrived. */
    private static ObjectAdapter actions(Activity details) {
        DetailsFragment fragment = StandIn.fragment(details, DetailsFragment.class);
        // The adapter is filled only after the seasons task finishes, so waiting for a non-empty
        // adapter means the actions are final.
        assertTrue(StandIn.waitFor(() -> fragment.getAdapter() != null && fragment.getAdapter().size() > 0));
        return ((DetailsOverviewRow) fragment.getAdapter().get(0)).getActionsAdapter();
    }

    /** Clicks an action of the details screen's overview row. */
    private static void clickAction(Activity details, Action action) {
        DetailsFragment fragment = StandIn.fragment(details, DetailsFragment.class);
        // The action listener belongs to the row's presenter, not to the fragment. The presenter
        // for row 0 is looked up and its listener called, as a click would.
        Object row = fragment.getAdapter().get(0);
        ((FullWidthDetailsOverviewRowPresenter) fragment.getAdapter().getPresenter(row))
                .getOnActionClickedListener().onActionClicked(action);
    }

    /** The cards of a program's video grid, once its first page has arrived. */
    static ObjectAdapter grid(Activity screen) {
        VerticalGridFragment fragment = StandIn.fragment(screen, VerticalGridFragment.class);
        // The grid's adapter stays null until the first page arrives, and it also stays null on
        // the error path.
        assertTrue(StandIn.waitFor(() -> fragment.getAdapter() != null));
        return fragment.getAdapter();
    }
}
