/*
 * Startup screen: after a 3-second delay it loads the app structure JSON off the main thread and
 * keeps it in MemoryStorage. It then starts FetchProgramService and opens MainScreen, or shows an
 * error toast if nothing was loaded. It finishes itself in both cases.
 */
package com.sytenex.clan_androidtv.Screen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.sytenex.clan_androidtv.Data.FetchProgramService;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Storage.MemoryStorage;

public class SplashScreen extends Activity {
    /**
     * Created on the main thread, so the delayed runnable runs there. The task is started from
     * that thread, which AsyncTask.execute requires.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetAppDataTask().execute();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay (BACK) drops the fetch, so no service starts and no screen opens.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class GetAppDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // A null result is stored too. It clears the cached structure and leads to the error
            // toast in onPostExecute.
            RtveJson estructura = Calls.getRtveJson(Calls.ESTRUCTURA_URL);
            MemoryStorage.setEstructura(estructura);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            //Start the updating service
            Intent updateService = new Intent(SplashScreen.this, FetchProgramService.class);
            // The service starts whether or not the structure loaded.
            startService(updateService);

            if(MemoryStorage.getEstructura() != null) {
                startActivity(new Intent(SplashScreen.this, MainScreen.class));
            } else {
                Toast.makeText(SplashScreen.this, R.string.error_content_message, Toast.LENGTH_LONG).show();
            }

            // Finishing keeps BACK from MainScreen from returning to the splash.
            finish();

            super.onPostExecute(aVoid);
        }
    }
}
