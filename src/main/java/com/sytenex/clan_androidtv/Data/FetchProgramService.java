/*
 * Downloads the program list in the background and stores it through the content provider. Each
 * handled intent builds a ProgramDbBuilder, turns its fetched ContentValues list into an array and
 * hands it to bulkInsert on the program content URI. Any exception is caught and logged with its
 * stack trace, so the service never rethrows.
 */
package com.sytenex.clan_androidtv.Data;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class FetchProgramService extends IntentService {

    private static final String TAG = "FetchProgramService";

    public FetchProgramService() {
        super("FetchProgramService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        ProgramDbBuilder builder = new ProgramDbBuilder(getApplicationContext());
        try {
            List<ContentValues> contentValuesList = builder.fetch();

            // An empty list gives an empty array, so bulkInsert then inserts nothing and only
            // notifies observers.
            ContentValues[] downloadedVideoContentValues = contentValuesList.toArray(new ContentValues[contentValuesList.size()]);

            getApplicationContext().getContentResolver().bulkInsert(ProgramContract.ProgramEntry.CONTENT_URI, downloadedVideoContentValues);
        } catch (Exception ex) {
            Log.e(TAG, "Ha ocurrido un error descargando los programas");
            ex.printStackTrace();
        }
    }
}
