/*
 * Turns the featured-video feed into Android TV home-screen recommendations. When started, it
 * first checks the recommendations preference and cancels all of the app's notifications if the
 * feature is off. Otherwise it fetches the featured list and builds one ContentRecommendation per
 * item: a watched percentage from the keep-watching record, a card-sized image loaded through
 * Glide, and an intent that opens PlaybackScreen with the item. It then posts each one as a
 * notification. onCreate must run first, because it sets the notification manager that the handler
 * uses.
 */
package com.sytenex.clan_androidtv.Recommendation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.app.recommendation.ContentRecommendation;
import android.util.Log;

import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Utils.InternetUtils;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import static com.sytenex.clan_androidtv.Storage.Constants.DEBUG_MODE;

/**
 * Crea las notificaciones de recomendación a partir de los vídeos destacados.
 */

public class UpdateRecommendationsService extends IntentService {
    private static final String TAG = "RecommendationService";

    /**
     * Set once in onCreate and reused by every handled intent.
     */
    private NotificationManager mNotifManager;

    public UpdateRecommendationsService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mNotifManager == null) {
            mNotifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so recommendations are on until the user turns the preference off.
        boolean recommendationsEnabled = sharedPreferences.getBoolean(getString(R.string.pref_key_recommendations), true);
        if (!recommendationsEnabled) {
            if (DEBUG_MODE)
                Log.d(TAG, "Recomendaciones deshabilitadas");
            // cancelAll clears every notification this app posted, so earlier recommendations
            // disappear along with new ones not being made.
            mNotifManager.cancelAll();
            return;
        }

        Resources res = getResources();
        int cardWidth = res.getDimensionPixelSize(R.dimen.recomendation_card_width);
        int cardHeight = res.getDimensionPixelSize(R.dimen.recomendation_card_height);
        // Without a connection nothing is posted or cancelled, so the previous recommendations
        // stay visible.
        if (InternetUtils.checkInternet(this, true)) {
            try {

                RtveJson destacados = Calls.getFeaturedVideos();

                // An empty or failed fetch also leaves the earlier recommendations untouched.
                if (destacados == null || !destacados.hasItems())
                    return;

                for (int i = 0; i < destacados.getPage().getItems().size(); i++) {
                    Item video = destacados.getPage().getItems().get(i);

                    // A new builder for each video, so no value, such as the image, is left from
                    // the previous one.
                    ContentRecommendation.Builder builder = new ContentRecommendation.Builder()
                            .setBadgeIcon(R.mipmap.ic_launcher_round);

                    builder.setColor(getResources().getColor(R.color.colorPrimary));

                    // Long.hashCode folds the high 32 bits into the low ones, so id 42 gives 42.
                    // The same video always gets the same notification id and replaces its old
                    // card instead of adding a second one. Distinct ids can still fold to the same
                    // int.
                    int notificationId = Long.valueOf(video.getId()).hashCode();

                    KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(video.getId(), MainScreen.getCurrentMediaType());
                    if (keepWatching != null) {
                        // The progress is out of 100, so a percent of 35 shows a bar about a third
                        // full. A video with no keep-watching record shows 0.
                        builder.setProgress(100, keepWatching.getPercent());
                    } else {
                        builder.setProgress(100, 0);
                    }

                    // The notification id is also the request code for the content intent, which
                    // keeps each video's intent separate. A null title becomes an empty string.
                    builder.setIdTag("Video" + video.getId())
                            .setTitle(video.getTitle() != null ? video.getTitle() : "")
                            .setText(StringUtils.stripHtml(video.getDescription()))
                            .setContentIntentData(ContentRecommendation.INTENT_TYPE_ACTIVITY, buildPendingIntent(video), notificationId, null);

                    Bitmap bitmap = null;
                    try {
                        // get() blocks until the image loads. That is acceptable here because
                        // onHandleIntent runs on the service's worker thread.
                        bitmap = GlideApp.with(this.getApplication()).asBitmap().load(video.getImageSEO()).submit(cardWidth, cardHeight).get();
                    } catch (Exception ex) {
                        // Sin imagen, la recomendación se crea igualmente
                    }
                    if (bitmap != null) {
                        builder.setContentImage(bitmap);
                    }

                    ContentRecommendation rec = builder.build();

                    Notification notification = rec.getNotificationObject(getApplicationContext());
                    // Notifying with an id that is already showing updates that notification in
                    // place.
                    mNotifManager.notify(notificationId, notification);

                }
            } catch (Exception ex) {
                // Any failure, including one thrown mid-loop, stops the remaining items.
                // Recommendations already posted in this run stay.
                Log.e(TAG, "No se ha podido crear la recomendacion.", ex);
            }
        }
    }


    /**
     * Returns a plain Intent to PlaybackScreen carrying the whole item under
     * KEY_PLAYBACK_SCREEN_ITEM. ContentRecommendation wraps it as an activity intent.
     */
    private Intent buildPendingIntent(Item videoListItem) {

        Intent detailsIntent = new Intent(this, PlaybackScreen.class);

        detailsIntent.putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM, videoListItem);

        return detailsIntent;
    }
}
