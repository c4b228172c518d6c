/*
 * Robolectric test that follows the featured channel end to end. It checks that the job is
 * scheduled, runs FeatureChannelJobService to fill the TvContract channel and its preview
 * programs, opens the first program through FeaturedChannelPassActivity, and then refills the
 * channel with a second run. In paused looper mode, main-thread work runs only when the test idles
 * the looper, so the broadcast is followed by an explicit idle. runJob waits with StandIn.waitFor
 * instead of asserting right after onStartJob, because the job's results appear only later.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;

import com.sytenex.clan_androidtv.Channels.FeatureChannelJobService;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.MemoryStorage;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The home screen's featured channel, from the install broadcast to playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class FeaturedChannelTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before any Calls request in this test, including the structure read below.
        StandIn.serve();
        // What the splash stores: the structure names the featured videos' URL.
        MemoryStorage.setEstructura(Calls.getRtveJson(Calls.ESTRUCTURA_URL));
    }

    @Test
    public void installSchedulesJobThatFillsFeaturedChannelAndProgramStartsPlayback() throws Exception {
        // Both the install broadcast and the main screen schedule the job.
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mApp.sendBroadcast(new Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(mApp.getPackageName()));
        // The broadcast receiver runs only when the main looper is idled, so the job check must
        // come after this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertFeaturedJobPending(scheduler);
        // Cancelling first lets the next check show that MainScreen schedules the job on its own.
        scheduler.cancelAll();
        Robolectric.buildActivity(MainScreen.class).setup();
        assertFeaturedJobPending(scheduler);

        String firstIds = runJob("");
        List<String> expected = new ArrayList<>();
        for (Item video : Calls.getFeaturedVideos().getPage().getItems()) {
            expected.add(video.getTitle());
        }
        // Exactly one channel, named by the featured_content string, and one program per featured
        // video, in the API's order.
        assertEquals(List.of(mApp.getString(R.string.featured_content)), column(TvContract.Channels.CONTENT_URI, "display_name"));
        assertEquals(expected, column(TvContract.PreviewPrograms.CONTENT_URI, "title"));

        Intent open = Intent.parseUri(column(TvContract.PreviewPrograms.CONTENT_URI, "intent_uri").get(0),
                Intent.URI_INTENT_SCHEME);
        FeaturedChannelPassActivity pass = Robolectric.buildActivity(FeaturedChannelPassActivity.class, open).setup().get();
        // The pass-through activity must start PlaybackScreen with the first video as an Item
        // extra and finish itself.
        Intent playback = shadowOf(pass).getNextStartedActivity();
        assertEquals(PlaybackScreen.class.getName(), playback.getComponent().getClassName());
        assertEquals(expected.get(0),
                ((Item) playback.getSerializableExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM)).getTitle());
        assertTrue(pass.isFinishing());

        // A second run refills the same channel: the saved programs are replaced, not added to.
        String secondIds = runJob(firstIds);
        // A single row in Channels shows that the second run reused the channel instead of
        // inserting another.
        assertEquals(1, column(TvContract.Channels.CONTENT_URI, "_id").size());
        assertEquals(expected, column(TvContract.PreviewPrograms.CONTENT_URI, "title"));
        List<String> ids = column(TvContract.PreviewPrograms.CONTENT_URI, "_id");
        // The saved preference lists each program id followed by ';'. For example, ids 4 and 5
        // give "4;5;", so it must match the current rows exactly.
        assertEquals(String.join(";", ids) + ";", secondIds);
    }

    /**
     * Exactly one pending job, belonging to FeatureChannelJobService, so scheduling the job twice
     * would fail here.
     */
    private static void assertFeaturedJobPending(JobScheduler scheduler) {
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(FeatureChannelJobService.class.getName(), jobs.get(0).getService().getClassName());
    }

    /** Runs the job as the scheduler does and waits until it saved program ids other than before and reported its end. */
    private String runJob(String before) {
        FeatureChannelJobService job = Robolectric.buildService(FeatureChannelJobService.class).create().get();
        // Passing null requires onStartJob to work without JobParameters.
        job.onStartJob(null);
        String[] saved = new String[1];
        // saved[0] is assigned inside the condition, so the value that made it true is the one
        // returned. The channel id check ensures both preferences were written.
        assertTrue(StandIn.waitFor(() -> !before.equals(saved[0] = PreferencesManager.getString(
                Constants.FEATURED_CHANNEL_PROGRAMS_SAVED, "")) && PreferencesManager.getInt(Constants.FEATURED_CHANNEL_ID_SAVED, -1) != -1));
        // Waits for jobFinished as well, so a second run starts only after the first has ended.
        assertTrue(StandIn.waitFor(() -> shadowOf(job).getIsJobFinished()));
        return saved[0];
    }

    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // Rows are sorted by _id so that lists compare in a fixed order, and index 0 is the lowest
        // id.
        try (Cursor cursor = mApp.getContentResolver().query(uri, new String[]{column}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
