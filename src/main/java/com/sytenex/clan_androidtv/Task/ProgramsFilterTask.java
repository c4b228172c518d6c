/*
 * Filters a list of program search items on a background thread, keeping those whose normalized
 * text contains the normalized filter text, and reports progress through a listener. The listener
 * hears onFilterStart before the work starts, onProgramsFiltered once per match while the work
 * runs, and onNoItemsFound afterwards when nothing matched. A caller can stop the loop early by
 * setting the cancel flag, which the loop checks before each item.
 */
package com.sytenex.clan_androidtv.Task;

import android.os.AsyncTask;
import android.util.Log;

import com.sytenex.clan_androidtv.Interface.IOnProgramFiltered;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.Utils.ArrayUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramsFilterTask extends AsyncTask<Void, Void, List<ProgramSearchItem>> {

    private String filterText;
    private List<ProgramSearchItem> programs;
    /**
     * Checked before each item; once it is true, the remaining items are skipped, though the loop
     * still walks to the end of the list.
     */
    private boolean isCancelled;
    private IOnProgramFiltered listener;

    public ProgramsFilterTask(String filterText, List<ProgramSearchItem> programs, IOnProgramFiltered listener) {
        this.filterText = filterText;
        this.programs = programs;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ProgramsFilterTask", "onPreExecute");
        super.onPreExecute();
        listener.onFilterStart();
    }

    @Override
    protected List<ProgramSearchItem> doInBackground(Void... voids) {
        Log.d("ProgramsFilterTask", "doInBackground");
        List<ProgramSearchItem> filteredPrograms = new ArrayList<>();
        // A null filter or one of one or two characters compares nothing and returns an empty
        // list, so onPostExecute reports no items found; for example "ab" skips the loop and "abc"
        // is compared.
        if (filterText != null && filterText.length() > 2) {
            for (ProgramSearchItem program : programs) {
                if (!isCancelled) {
                    if (StringUtils.normalizeToLowerCase(program.getText()).contains(StringUtils.normalizeToLowerCase(filterText))) {
                        // Runs on the background thread, once per match, before the task's result
                        // reaches onPostExecute.
                        listener.onProgramsFiltered(program);
                        filteredPrograms.add(program);
                    }
                }
            }
        }
        return filteredPrograms;
    }

    @Override
    protected void onPostExecute(List<ProgramSearchItem> programSearchItems) {
        Log.d("ProgramsFilterTask", "onPostExecute");
        super.onPostExecute(programSearchItems);
        // Also fires when filtering was skipped for a short filter text, since the list is then
        // empty.
        if (listener != null && ArrayUtils.isNullOrEmpty(programSearchItems)) {
            listener.onNoItemsFound();
        }
    }

    public void setIsCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

}
