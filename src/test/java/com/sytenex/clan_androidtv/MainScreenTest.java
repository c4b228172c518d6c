/*
 * Drives the app from launch through the main screen's BrowseFragment under Robolectric with a
 * paused main looper. It covers the splash step, a refused connection, the rows and their header
 * icons, card backgrounds, leaving during loads, and the age filter. mainScreen launches and waits
 * for rows; rows, cards and select read or move the fragment's state; drawableRes tells which
 * resource an ImageView shows. Static state in MemoryStorage and KeepWatchingUtils is cleared
 * after each test, so one test's structure or flag does not reach the next.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.sytenex.clan_androidtv.Data.FetchProgramService;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Page;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.MemoryStorage;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Launch, browsing the main screen and its age filter, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void forgetStaticState() {
        MemoryStorage.setEstructura(null);
        KeepWatchingUtils.setHasChanges(false);
    }

    /** Launches the app and waits for the main screen's rows. */
    private BrowseFragment mainScreen() throws Exception {
        StandIn.serve();
        BrowseFragment browse = StandIn.fragment(StandIn.next(StandIn.launch(), MainScreen.class), BrowseFragment.class);
        // The adapter stays null until the rows are built, so a non-null adapter marks them as
        // loaded.
        assertTrue("main screen shows no rows", StandIn.waitFor(() -> browse.getAdapter() != null));
        return browse;
    }

    private static List<String> rows(BrowseFragment browse) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < browse.getAdapter().size(); i++) {
            ListRow row = (ListRow) browse.getAdapter().get(i);
            // Each row reads as its header and card count, e.g. "Seguir viendo 1", so one list
            // comparison checks names, order and sizes together.
            rows.add(row.getHeaderItem().getName() + " " + row.getAdapter().size());
        }
        return rows;
    }

    private static List<Item> cards(BrowseFragment browse, int row) {
        ObjectAdapter adapter = ((ListRow) browse.getAdapter().get(row)).getAdapter();
        List<Item> cards = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            cards.add((Item) adapter.get(i));
        }
        return cards;
    }

    /** Moves the focus to a card the way the D-pad does and returns the card's view. */
    private static View select(BrowseFragment browse, int row, int card) {
        View[] view = new View[1];
        // setSelectedPosition runs the item task on the view holder of that card once it is bound;
        // the array carries the view out of the callback.
        ListRowPresenter.SelectItemViewHolderTask task = new ListRowPresenter.SelectItemViewHolderTask(card);
        task.setItemTask(new Presenter.ViewHolderTask() {
            @Override
            public void run(Presenter.ViewHolder holder) {
                view[0] = holder.view;
            }
        });
        // false asks for the selection without smooth scrolling.
        browse.setSelectedPosition(row, false, task);
        assertTrue(StandIn.waitFor(() -> view[0] != null));
        return view[0];
    }

    private static int drawableRes(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // 0 stands for an ImageView with no drawable, matching the 0 in the browse test's icon
        // table.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void launchStoresStructureStartsProgramFetchAndOpensMainScreen() throws Exception {
        StandIn.serve();
        Activity splash = StandIn.launch();
        // Everything checked below is read only once the splash activity is finishing.
        assertTrue(StandIn.waitFor(splash::isFinishing));

        assertEquals(MainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Robolectric records started activities and services instead of running them, so each
        // next-started component is read back by class name.
        assertEquals(FetchProgramService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Page structure = MemoryStorage.getEstructura().getPage();
        assertEquals(3, structure.getItems().size());
        assertEquals("Últimos capítulos", structure.getItems().get(2).getName());
        assertNotNull(structure.getChannelPrograms());
        // The structure's channel URLs must also land in preferences, equal to those of the stored
        // page.
        assertEquals(structure.getChannelPrograms(), PreferencesManager.getString(Constants.CHANNEL_PROGRAMS_URL, null));
        assertEquals(structure.getChannelVideos(), PreferencesManager.getString(Constants.CHANNEL_VIDEOS_URL, null));
    }

    @Test
    public void launchWithServerDownShowsErrorToastAndNoScreen() throws Exception {
        StandIn.serve();
        // Binding port 0 takes a free port, and closing it at the end of the try leaves nothing
        // listening there, so the proxy port now points at a dead port.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Activity splash = StandIn.launch();
            assertTrue(StandIn.waitFor(splash::isFinishing));

            assertEquals(mContext.getString(R.string.error_content_message), ShadowToast.getTextOfLatestToast());
            // A failed load shows the error toast and starts no screen.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Placed in finally so it runs even when an assertion above fails.
            StandIn.serve();
        }
    }

    @Test
    public void browseShowsEveryPageOfEachRowKeepWatchingAgeRowHeaderIconsAndCardBackground() throws Exception {
        // A record saved before launch, at 40 percent, gives the keep-watching row its one card.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mContext, "5030105",
                "http://api.rtve.es/api/programas/1003.json", "50301", 40, 60000, 1000, 0);
        BrowseFragment browse = mainScreen();

        assertEquals(List.of("Seguir viendo 1", "Dibujos en español 3", "Dibujos en inglés 2",
                "Últimos capítulos 76", "Filtrar por edad 4"), rows(browse));
        assertEquals("Pita, la pulga viajera - Capítulo 5", cards(browse, 0).get(0).getTitle());
        assertEquals("Los Trastolitos", cards(browse, 1).get(1).getTitle());
        assertEquals("The Moonberry Band", cards(browse, 2).get(1).getTitle());
        // The 76 latest videos take two pages of 60: all there once, newest first down to the oldest.
        List<Item> latest = cards(browse, 3);
        assertEquals(76, new HashSet<>(latest).size());
        assertEquals("The Moonberry Band - Capítulo 6", latest.get(0).getTitle());
        assertEquals("Bruma y el faro - Capítulo 1", latest.get(75).getTitle());

        // The latest-videos row has no header icon, hence 0 at index 3.
        int[] icons = {R.drawable.keep_watching_icon, R.drawable.spain_icon, R.drawable.ing_icon, 0, R.drawable.filtro_icon};
        // The loop reads headers by index, so it first waits until all five header views exist.
        assertTrue(StandIn.waitFor(() -> browse.getHeadersFragment().getVerticalGridView().getChildCount() == icons.length));
        for (int i = 0; i < icons.length; i++) {
            View header = browse.getHeadersFragment().getVerticalGridView().getChildAt(i);
            // The index as the message tells which header failed.
            assertEquals(i + "", icons[i], drawableRes(header.findViewById(R.id.header_icon)));
        }

        // The first card (a video) is selected on start, then a program card: each loads its background.
        BackgroundManager background = BackgroundManager.getInstance(browse.getActivity());
        assertTrue(StandIn.waitFor(() -> background.getDrawable() != null));
        Drawable videoBackground = background.getDrawable();
        // Card 2 of the Spanish cartoons row is a program card, so selecting it moves the focus
        // off the first video.
        View program = select(browse, 1, 2);
        assertTrue(StandIn.waitFor(() -> background.getDrawable() != videoBackground));
        // Only a card with a keep-watching record shows its progress bar.
        assertNull(program.findViewById(R.id.keep_watching_progressbar_id));
        assertEquals(View.VISIBLE, select(browse, 0, 0).findViewById(R.id.keep_watching_progressbar_id).getVisibility());
    }

    @Test
    public void leavingTheMainScreenWhileItsRowsOrKeepWatchingLoadEndsThoseLoadsWithoutACrash() throws Exception {
        StandIn.serve();
        // Setting the structure directly lets the main screen be built without going through the
        // splash activity.
        MemoryStorage.setEstructura(Calls.getRtveJson(Calls.ESTRUCTURA_URL));
        StandIn.leaveBeforeItsTasksRun(MainScreen.class, null); // the rows' task

        // Back on the main screen after a playback, it is left within the second before keep watching is read.
        ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
        BrowseFragment browse = StandIn.fragment(main.get(), BrowseFragment.class);
        assertTrue(StandIn.waitFor(() -> browse.getAdapter() != null));
        // A saved record plus the raised has-changes flag is what makes the resume below schedule
        // a keep-watching update.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mContext, "5030105",
                "http://api.rtve.es/api/programas/1003.json", "50301", 40, 60000, 1000, 0);
        KeepWatchingUtils.setHasChanges(true);
        main.pause().resume();
        Thread.sleep(500); // the background update that resuming schedules is due and posted, but not run, when BACK comes
        // The activity is destroyed while that update is still posted. The last check then waits
        // on the fragment left behind until its first row holds the one saved record.
        main.pause().stop().destroy();
        assertTrue(StandIn.waitFor(() -> rows(browse).get(0).equals("Seguir viendo 1")));
    }

    @Test
    public void ageFilterKeepsOnlyThatRangeAndAllBringsTheRestBack() throws Exception {
        BrowseFragment browse = mainScreen();
        // With no keep-watching record the filter row is index 3, and with no range stored its
        // card 3 is drawn highlighted.
        assertEquals(R.drawable.age_todas_over, drawableRes(select(browse, 3, 3)));
        // Choosing the first range keeps only its items: 3, 2 and 76 cards drop to 1, 1 and 38,
        // the keep-watching row stays absent and the filter row keeps its 4.
        select(browse, 3, 0).performClick();
        assertTrue(StandIn.waitFor(() -> rows(browse).equals(List.of("Dibujos en español 1", "Dibujos en inglés 1",
                "Últimos capítulos 38", "Filtrar por edad 4"))));
        assertEquals("IF_REDAD0", PreferencesManager.getString(Constants.FILTER_AGE_RANGE_SELECTED, null));
        // Rows 0 to 2 are the content rows; the filter row is left out of the range check.
        for (int row = 0; row < 3; row++) {
            for (Item item : cards(browse, row)) {
                assertEquals(item.getTitle(), "IF_REDAD0", item.getAgeRangeUid());
            }
        }
        // The chosen card is now the highlighted one.
        assertTrue(StandIn.waitFor(() -> drawableRes(select(browse, 3, 0)) == R.drawable.age04_over));
        assertEquals(R.drawable.age_todas, drawableRes(select(browse, 3, 3)));

        // Clicking the all card restores every row's full count and removes the stored range, so
        // reading it gives null.
        select(browse, 3, 3).performClick();
        assertTrue(StandIn.waitFor(() -> rows(browse).equals(List.of("Dibujos en español 3", "Dibujos en inglés 2",
                "Últimos capítulos 76", "Filtrar por edad 4"))));
        assertNull(PreferencesManager.getString(Constants.FILTER_AGE_RANGE_SELECTED, null));
    }
}
