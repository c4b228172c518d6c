/*
 * Checks UpdateRecommendationsService end to end. The test loads the structure and the featured
 * videos from the server through Calls, saves keep-watching progress for the first video and makes
 * the second video's image fail through the server's gate. It then starts the service and reads
 * the notifications from Robolectric's notification manager shadow. Each notification is looked up
 * by its video id, parsed as a long and narrowed to int. Switching the recommendations preference
 * off and running the service again must cancel them all.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Recommendation.UpdateRecommendationsService;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Storage.MemoryStorage;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** One recommendation per featured video with its saved progress, none when the preference is off. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendationsTest {

    /**
     * The Robolectric application, fresh for each test method.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void featuredVideosAreRecommendedAndPreferenceOffCancelsThem() throws Exception {
        // Served before any Calls use, so their HTTP goes to the ApiServer.
        StandIn.serve();
        // Stores the structure in MemoryStorage before the featured list is fetched and the
        // service is started.
        MemoryStorage.setEstructura(Calls.getRtveJson(Calls.ESTRUCTURA_URL));
        List<Item> featured = Calls.getFeaturedVideos().getPage().getItems();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));

        // The first video was watched to 40 %: its card shows that progress, the next ones none.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, featured.get(0).getId(), "1005", "50502", 40, 90000, 1000L, 0);
        // The second video's image fails to load (none kept by an earlier test): its card has none, not the first one's.
        Glide.tearDown();
        // Refusing only the second video's image url lets the first image load while the second
        // fails.
        StandIn.serve().setGate(url -> {
            if (url.equals(featured.get(1).getImageSEO())) {
                throw new IllegalStateException("image host down");
            }
        });
        try {
            update();
            // One notification per featured video, including the one whose image failed.
            assertTrue(StandIn.waitFor(() -> notifications.size() == featured.size()));
        } finally {
            // Reset in finally so later tests get images again.
            StandIn.serve().setGate(url -> {});
        }
        // The notification ids are the video ids parsed as a long and narrowed to int, the same
        // keys the service's notifications are found under.
        assertNotNull(notifications.getNotification((int) Long.parseLong(featured.get(0).getId())).getLargeIcon());
        assertNull(notifications.getNotification((int) Long.parseLong(featured.get(1).getId())).getLargeIcon());
        List<String> titles = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        for (Item video : featured) {
            Notification notification = notifications.getNotification((int) Long.parseLong(video.getId()));
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
            progress.add(notification.extras.getInt(Notification.EXTRA_PROGRESS));
        }
        assertEquals(featured.stream().map(Item::getTitle).toList(), titles);
        // Only the first three are checked: 40 from the saved progress, then 0 for videos with no
        // progress. This assumes at least three featured videos.
        assertEquals(List.of(40, 0, 0), progress.subList(0, 3));
        // The content intent is a PendingIntent. Its shadow exposes the Intent it wraps, which
        // must open PlaybackScreen with the video as its serializable item.
        Intent open = shadowOf(notifications.getNotification((int) Long.parseLong(featured.get(0).getId()))
                .contentIntent).getSavedIntent();
        assertEquals(PlaybackScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(featured.get(0).getId(),
                ((Item) open.getSerializableExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM)).getId());

        // commit() writes synchronously, so the next service run already sees the preference off.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.pref_key_recommendations), false).commit();
        update();
        // With the preference off, the service run removes every recommendation posted before.
        assertTrue(StandIn.waitFor(() -> notifications.size() == 0));
    }

    private void update() {
        // Builds a new service instance on each call and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(UpdateRecommendationsService.class, new Intent(mApp, UpdateRecommendationsService.class))
                .create().startCommand(0, 1);
    }
}
