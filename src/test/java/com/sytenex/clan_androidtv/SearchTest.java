/*
 * Covers program search along two paths. The first is the in-app SearchActivity, whose
 * SearchProgramFragment filters the downloaded program list with ProgramsFilterTask. The second is
 * global search, where FetchProgramService stores programs through the ProgramContract provider
 * and the system's SearchManager queries its suggestion uri. Tests wait with StandIn.waitFor for
 * the background tasks, then follow a chosen result into ProgramItemScreen and read the first
 * video of its grid. The provider test inserts rows directly to show which are rejected, and the
 * filter test runs the task on its own over a hand-built list.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.gson.Gson;
import com.sytenex.clan_androidtv.Data.FetchProgramService;
import com.sytenex.clan_androidtv.Data.ProgramContract;
import com.sytenex.clan_androidtv.Fragment.LoadingFragment;
import com.sytenex.clan_androidtv.Fragment.SearchProgramFragment;
import com.sytenex.clan_androidtv.Interface.IOnProgramFiltered;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.Screen.ProgramItemScreen;
import com.sytenex.clan_androidtv.Screen.SearchActivity;
import com.sytenex.clan_androidtv.Task.ProgramsFilterTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The search screen, and global search through FetchProgramService and ProgramProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchTest {

    /** The suggestion uri and selection the search framework builds from res/xml/searchable.xml. */
    private static final Uri SUGGEST = Uri.parse("content://com.sytenex.clan_androidtv/search/search_suggest_query");

    @Before
    public void serve() throws Exception {
        // Runs before every test so the proxy and the TV home screen provider are in place.
        StandIn.serve();
    }

    @Test
    public void searchListsMatchesOfThreeCharactersOrMoreAndAResultOpensItsVideos() {
        // setup() starts the program list download, and the LoadingFragment stays until the list
        // arrives.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchProgramFragment search = StandIn.fragment(activity, SearchProgramFragment.class);
        // The program list has arrived when the loading screen is gone.
        assertTrue(StandIn.waitFor(() -> activity.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingFragment)));
        ObjectAdapter rows = search.getResultsAdapter();

        // Two characters are below the three-character minimum, so the fragment shows one empty
        // Sin resultados row.
        search.setSearchQuery("br", true);
        assertTrue(StandIn.waitFor(() -> rows.size() == 1 && "Sin resultados".equals(((ListRow) rows.get(0)).getHeaderItem().getName())));
        assertEquals(0, ((ListRow) rows.get(0)).getAdapter().size());

        // Upper case with an accent still matches Bruma y el faro, because the filter ignores case
        // and accents.
        search.setSearchQuery("BRÚ", true);
        assertTrue(StandIn.waitFor(() -> rows.size() == 1 && ((ListRow) rows.get(0)).getAdapter().size() == 1));
        ListRow results = (ListRow) rows.get(0);
        assertEquals("Resultados", results.getHeaderItem().getName());
        Object bruma = results.getAdapter().get(0);
        assertEquals("Bruma y el faro", ((ProgramSearchItem) bruma).getText());

        shadowOf(activity).clearNextStartedActivities(); // the search orb's request for the microphone
        // The result is a ProgramSearchItem; clicking it starts ProgramItemScreen for that
        // program.
        search.getRowsFragment().getOnItemViewClickedListener().onItemClicked(null, bruma, null, results);
        assertEquals("5010210", firstVideo(StandIn.next(activity, ProgramItemScreen.class)));
    }

    @Test
    public void fetchedProgramsAnswerTheSystemsSuggestionsAndOneOpensTheProgram() {
        Context context = RuntimeEnvironment.getApplication();
        // The service fetches the programs and bulk-inserts them. The empty query matches every
        // name, so a count of six means the fetch has been stored.
        Robolectric.buildService(FetchProgramService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(StandIn.waitFor(() -> count(context.getContentResolver(), "") == 6));

        // The system's search finds an app's searchable among the activities that take ACTION_SEARCH.
        List<ResolveInfo> searchables = context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName()), PackageManager.GET_META_DATA);
        // Exactly one activity in this package takes ACTION_SEARCH, and its meta-data supplies the
        // searchable configuration.
        assertEquals(1, searchables.size());
        SearchableInfo searchable = SearchableInfo.getActivityMetaData(context, searchables.get(0).activityInfo, 0);
        // getSuggestions builds the provider query from the searchable's authority, path and
        // selection, and passes the typed text as the selection argument.
        try (Cursor cursor = ((SearchManager) context.getSystemService(Context.SEARCH_SERVICE)).getSuggestions(searchable, "PULGA")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Pita, la pulga viajera", cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
            // The system's intent: the row's action, and the searchable's data with the row's data id.
            Uri data = Uri.parse(searchable.getSuggestIntentData() + "/"
                    + cursor.getString(cursor.getColumnIndexOrThrow("suggest_intent_data_id")));
            // Built the way the system would build it. ProgramItemScreen has to find the program
            // from this data uri alone.
            Intent intent = new Intent(cursor.getString(cursor.getColumnIndexOrThrow("suggest_intent_action")), data)
                    .setComponent(searchable.getSearchActivity());
            assertEquals("5030116", firstVideo(Robolectric.buildActivity(ProgramItemScreen.class, intent).setup().get()));
        }
    }

    @Test
    public void providerSkipsRowsWithoutProgramIdOrAlreadyStoredAndSuggestsByName() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Five rows: two are kept, and three are rejected (a null id, an empty id, and a repeat of
        // id 1 in the same batch).
        ContentValues[] rows = {row("1", "Bruma y el faro"), row(null, "Sin id"), row("", "Id vacío"),
                row("1", "Bruma otra vez"), row("2", "Los Trastolitos")};

        // Two are inserted, ids 1 and 2. The later row with id 1 is skipped because that id is
        // already stored.
        assertEquals(2, resolver.bulkInsert(ProgramContract.ProgramEntry.CONTENT_URI, rows));
        // The same batch again inserts nothing, since both ids are now stored.
        assertEquals(0, resolver.bulkInsert(ProgramContract.ProgramEntry.CONTENT_URI, rows));
        assertEquals(2, count(resolver, ""));
        // sin occurs only in the name of a rejected row, so nothing matches.
        assertEquals(0, count(resolver, "sin"));
        // ASTO matches Los Trastolitos whatever the case, through the same uri and selection the
        // system uses.
        try (Cursor cursor = resolver.query(SUGGEST, null, " ?", new String[] {"ASTO"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Los Trastolitos", cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
            // The suggestion's intent data id equals the row's _id; the system appends it to the
            // searchable's intent data uri.
            assertEquals(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("suggest_intent_data_id")));
        }
    }

    @Test
    public void filterIgnoresAccentsAndCaseAndNeedsThreeCharacters() {
        List<ProgramSearchItem> programs = new ArrayList<>();
        for (String name : new String[] {"El camión de Óscar", "Camino al cole", "Pita"}) {
            programs.add(new Gson().fromJson("{\"text\": \"" + name + "\"}", ProgramSearchItem.class));
        }
        // CAMÍ matches both camión and Camino once accents and case are removed. Results keep the
        // input order.
        assertEquals(List.of("El camión de Óscar", "Camino al cole"), filter("CAMÍ", programs));
        // oscar matches Óscar.
        assertEquals(List.of("El camión de Óscar"), filter("oscar", programs));
        assertEquals(List.of("Pita"), filter("pit", programs));
        // Fewer than three characters, and null, both report no items instead of any match.
        assertEquals(List.of("no items"), filter("pi", programs));
        assertEquals(List.of("no items"), filter(null, programs));
    }

    /** Runs ProgramsFilterTask and lists the names it reports, or "no items". */
    private static List<String> filter(String text, List<ProgramSearchItem> programs) {
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        boolean[] done = new boolean[1];
        // An anonymous subclass adds a done flag without changing what the task reports to the
        // listener.
        new ProgramsFilterTask(text, programs, new IOnProgramFiltered() {
            @Override
            public void onFilterStart() {}

            @Override
            public void onProgramsFiltered(ProgramSearchItem program) {
                found.add(program.getText());
            }

            @Override
            public void onNoItemsFound() {
                found.add("no items");
            }

            @Override
            public void onCancel() {}
        }) {
            @Override
            protected void onPostExecute(List<ProgramSearchItem> programSearchItems) {
                super.onPostExecute(programSearchItems);
                // Set after super.onPostExecute has delivered the final callbacks, so found is
                // complete once waitFor sees the flag.
                done[0] = true;
            }
        }.execute();
        assertTrue(StandIn.waitFor(() -> done[0]));
        return found;
    }

    private static ContentValues row(String programId, String name) {
        ContentValues values = new ContentValues();
        // A null programId is stored as a null value, which lets the test check that the provider
        // rejects it.
        values.put(ProgramContract.ProgramEntry.COLUMN_PROGRAM_ID, programId);
        values.put(ProgramContract.ProgramEntry.COLUMN_NAME, name);
        return values;
    }

    private static int count(ContentResolver resolver, String text) {
        // Counts the suggestion rows for the text through the same uri and selection the system
        // uses.
        try (Cursor cursor = resolver.query(SUGGEST, null, " ?", new String[] {text}, null)) {
            return cursor.getCount();
        }
    }

    /** The id of the first video in a program's video grid, once it has arrived. */
    private static String firstVideo(ProgramItemScreen screen) {
        // Found by its container id, main_browse_fragment, instead of by type.
        VerticalGridFragment grid = (VerticalGridFragment) screen.getFragmentManager().findFragmentById(R.id.main_browse_fragment);
        assertTrue(StandIn.waitFor(() -> grid.getAdapter() != null));
        return ((Item) grid.getAdapter().get(0)).getId();
    }
}
