/*
 * Loads the full program search list, splits it into TV and radio lists held in static fields, and
 * runs filter tasks over one of those lists. requestPrograms has to finish, signalled by its
 * listener, before getProgramsWhichContains has anything to search; until then the lists are
 * empty. Only one load task and one filter task are kept, and starting a new one cancels the
 * previous one.
 */
package com.sytenex.clan_androidtv.Utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sytenex.clan_androidtv.Interface.IOnProgramFiltered;
import com.sytenex.clan_androidtv.Interface.IOnProgramsReceived;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Task.ProgramsFilterTask;

import java.util.ArrayList;
import java.util.List;

public class ProgramsSearchUtils {

    /**
     * The running load task; onPostExecute sets it back to null.
     */
    private static AsyncTask<Void, Void, List<ProgramSearchItem>> mTask;
    private static ProgramsFilterTask mSearch;
    /**
     * Each load replaces these lists with new ones instead of changing them, so a filter task
     * already holding an old list keeps iterating that list.
     */
    private static List<ProgramSearchItem> mTvPrograms = new ArrayList<>();
    private static List<ProgramSearchItem> mRadioPrograms = new ArrayList<>();
    private static List<ProgramSearchItem> mFilteredPrograms = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    public static void requestPrograms(final IOnProgramsReceived listener) {

        // cancel(true) may interrupt the running fetch; a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so its listener is never told.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }

        mTask = new AsyncTask<Void, Void, List<ProgramSearchItem>>() {

            @Override
            protected List<ProgramSearchItem> doInBackground(Void... voids) {
                List<ProgramSearchItem> searchItemList = null;
                try {
                    searchItemList = Calls.getSearchPrograms();
                    // Fresh lists are built before splitting, so a fetch that returns nothing
                    // leaves both empty.
                    mTvPrograms = new ArrayList<>();
                    mRadioPrograms = new ArrayList<>();
                    if (!ArrayUtils.isNullOrEmpty(searchItemList)) {
                        for (ProgramSearchItem program : searchItemList) {
                            String mediaType = program.getMedia();
                            if (!StringUtils.isNullOrEmpty(mediaType)) {
                                // Programs whose media is neither "tve" nor "rne" are left out of
                                // both lists.
                                switch (mediaType) {
                                    case "tve":
                                        mTvPrograms.add(program);
                                        break;
                                    case "rne":
                                        mRadioPrograms.add(program);
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    mTvPrograms = new ArrayList<>();
                    mRadioPrograms = new ArrayList<>();
                }
                return searchItemList;
            }

            @Override
            protected void onPostExecute(List<ProgramSearchItem> programSearchItems) {
                super.onPostExecute(programSearchItems);
                mTask = null;
                // Called even when the fetch failed or returned nothing, in which case both lists
                // are empty.
                if (listener != null) {
                    listener.onProgramsReceived();
                }
            }
        };
        mTask.execute();
    }

    public static void getProgramsWhichContains(String text, @MediaType int mediaType, IOnProgramFiltered programFiltered) {
        // Stops any running filter and calls onCancel before the new task runs, so the listener
        // sees onCancel and then, from execute, onFilterStart.
        cancelPendingFilterTasks(programFiltered);
        // media type 0 is TV, any other value searches radio programs
        mSearch = new ProgramsFilterTask(text,
                (mediaType == MediaType.TELEVISION) ? mTvPrograms : mRadioPrograms,
                programFiltered);
        mSearch.execute();
    }

    public static void cancelPendingFilterTasks(IOnProgramFiltered listener) {
        if (mSearch != null) {
            // The filter loop reads only its own flag, so the flag is set as well as cancel(true);
            // matches already reported stay reported, and the cancelled task never reaches
            // onPostExecute or onNoItemsFound.
            mSearch.setIsCancelled(true);
            mSearch.cancel(true);
        }
        mFilteredPrograms.clear();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
