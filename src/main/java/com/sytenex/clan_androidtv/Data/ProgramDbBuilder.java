/*
 * Turns the search-program list from Calls.getSearchPrograms into ContentValues rows for the
 * program table, one row per item, keyed by the column names in ProgramContract.ProgramEntry.
 * fetch only delegates to buildMedia. FetchProgramService passes the result to the provider's
 * bulkInsert, which drops rows whose program id is null or empty and rows whose program id is
 * already stored.
 */
package com.sytenex.clan_androidtv.Data;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * ProgramDbBuilder is a utility class for building program metadata to be added to a database.
 */
public class ProgramDbBuilder {

    private static final String TAG = "ProgramDbBuilder";

    private Context mContext;

    public ProgramDbBuilder(Context context) {
        mContext = context;
    }

    @NonNull
    public List<ContentValues> fetch() {

        return buildMedia();
    }

    public List<ContentValues> buildMedia() {

        List<ContentValues> programsToInsert = new ArrayList<>();

        List<ProgramSearchItem> programSearchItems = Calls.getSearchPrograms();
        // The year is read once per call, so every row of one batch gets the current year as
        // production year rather than a value from the item.
        int year = DateTime.now().getYear();

        // A null or empty list from the network call yields an empty list, never null, which keeps
        // the @NonNull promise of fetch.
        if (programSearchItems != null && !programSearchItems.isEmpty()) {
            for (ProgramSearchItem programSearchItem : programSearchItems) {

                String title = programSearchItem.getText();
                String description = programSearchItem.getDescription();
                String cardImageUrl = programSearchItem.getImgPortada();
                String programId = programSearchItem.getId();

                ContentValues programValues = new ContentValues();
                programValues.put(ProgramContract.ProgramEntry.COLUMN_NAME, title);
                programValues.put(ProgramContract.ProgramEntry.COLUMN_DESCRIPTION, description);
                programValues.put(ProgramContract.ProgramEntry.COLUMN_CARD_IMG, cardImageUrl);
                // Content type is always video/mp4 and duration always 0 for every row, whatever
                // the item holds.
                programValues.put(ProgramContract.ProgramEntry.COLUMN_CONTENT_TYPE, "video/mp4");
                programValues.put(ProgramContract.ProgramEntry.COLUMN_PRODUCTION_YEAR, year);
                programValues.put(ProgramContract.ProgramEntry.COLUMN_DURATION, 0);
                programValues.put(ProgramContract.ProgramEntry.COLUMN_PROGRAM_ID, programId);
                // Without a context the action column is left out of the row entirely rather than
                // stored as null.
                if (mContext != null) {
                    programValues.put(ProgramContract.ProgramEntry.COLUMN_ACTION, mContext.getResources().getString(R.string.global_search));
                }
                programsToInsert.add(programValues);

            }
        }
        return programsToInsert;
    }


}
