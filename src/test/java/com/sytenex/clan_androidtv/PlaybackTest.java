/*
 * Plays videos through PlaybackScreen and checks the rules playback rests on. play opens the
 * screen from an intent carrying a video Item, and controls waits until the transport row shows a
 * duration and a moving position. key sends a down and up pair, then advances the paused main
 * looper; the first tests combine these helpers, and KeepWatchingTest reuses them. The rest
 * exercise parts directly: VideoPlayerGlue seeking against an adapter that only records seeks,
 * ZtnerUtils resolving with a right and a wrong consumer key, and Playlist's ends.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.widget.PlaybackControlsRow;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.Playlist;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Player.VideoPlayerGlue;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Screen.ProgramItemScreen;
import com.sytenex.clan_androidtv.Utils.ZtnerUtils;
import com.sytenex.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ZtnrHandler;

/** Playback, and the rules it rests on: the ztnr token, the seek bounds, the subtitles dialog, playlist ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaybackTest {

    /** Video 5010101 of the stand-in data lasts 7 min 7.123 s. */
    static final String VIDEO = "5010101";
    static final long DURATION = 427123;

    /** Opens PlaybackScreen on a video the way a clicked card does. */
    static ActivityController<PlaybackScreen> play(String id) throws Exception {
        StandIn.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackScreen.class)
                .putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM, Calls.getVideoItem(id));
        return Robolectric.buildActivity(PlaybackScreen.class, intent).setup();
    }

    /** The transport controls the user sees, once they show a duration and a running position. */
    static PlaybackControlsRow controls(PlaybackScreen screen) {
        // The leanback PlaybackFragment is found by the tag string the screen's resources define.
        PlaybackFragment fragment = (PlaybackFragment) screen.getFragmentManager()
                .findFragmentByTag(screen.getString(R.string.playback_tag));
        PlaybackControlsRow[] row = new PlaybackControlsRow[1];
        // The row is assigned inside the condition so the lambda both waits on it and hands it
        // out. A position above 0 means playback has started, not just been prepared.
        StandIn.waitFor(() -> fragment.getAdapter() != null
                && (row[0] = (PlaybackControlsRow) fragment.getAdapter().get(0)).getDuration() > 0
                && row[0].getCurrentPosition() > 0);
        return row[0];
    }

    /** Presses and releases a key, as a remote does. */
    static void key(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The main looper is paused, so this 100 ms idle is what lets work posted by the key run
        // before the next read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void videoPlaysWithKnownDurationAndFastForwardMoves30Seconds() throws Exception {
        PlaybackScreen screen = play(VIDEO).get();
        PlaybackControlsRow row = controls(screen);
        assertEquals(DURATION, row.getDuration());

        // Pausing first keeps the position from moving between reads, so each step can be checked
        // exactly.
        key(screen, KeyEvent.KEYCODE_MEDIA_PAUSE);
        long paused = row.getCurrentPosition();
        key(screen, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(paused + 30000, row.getCurrentPosition());
        // The R2 game-pad button also moves forward 30 s, bringing the total to 60000 ms past the
        // paused position.
        key(screen, KeyEvent.KEYCODE_BUTTON_R2);
        assertEquals(paused + 60000, row.getCurrentPosition());
    }

    @Test
    public void aSeasonsVideoThatEndsIsFollowedByTheNextOfItsGrid() throws Exception {
        StandIn.serve();
        // Opens the video grid for program 1001, season 50101, and clicks its first card as a user
        // would.
        ProgramItemScreen season = ProgramScreensTest.videosOf("1001", 50101L).get();
        Object first = ProgramScreensTest.grid(season).get(0);
        StandIn.fragment(season, VerticalGridFragment.class).getOnItemViewClickedListener().onItemClicked(null, first, null, null);
        PlaybackScreen screen = StandIn.next(season, PlaybackScreen.class);
        PlaybackControlsRow row = controls(screen);
        PlaybackBaseControlGlue<?> glue = (PlaybackBaseControlGlue<?>) row.getItem();
        assertEquals("Bruma y el faro - Capítulo 14", glue.getTitle());

        // Fifteen steps of 30 s move 450 s, which the loop relies on to reach the video's end.
        for (int i = 0; i < 15; i++) { // to the end
            key(screen, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        }
        // A new video shows as a duration with a position back under 30 s; the grid's entry after
        // chapter 14 is chapter 13.
        assertTrue(StandIn.waitFor(() -> row.getDuration() > 0 && row.getCurrentPosition() > 0 && row.getCurrentPosition() < 30000));
        assertEquals("Bruma y el faro - Capítulo 13", glue.getTitle());
    }

    @Test
    public void subtitlesDialogSelectsTheTrackAndOff() throws Exception {
        PlaybackScreen screen = play(VIDEO).get();
        controls(screen);
        // The subtitles button is found by its content description, which matches the
        // closed-captioning action's label.
        View button = find(screen.getWindow().getDecorView(),
                new PlaybackControlsRow.ClosedCaptioningAction(screen).getLabel1());

        AlertDialog dialog = subtitlesDialog(button);
        // Two entries, the off entry at 0 and the Spanish track at 1, with off checked at first.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Español", dialog.getListView().getItemAtPosition(1));
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // The dialog is reopened after each pick to read which entry it now marks.
        shadowOf(dialog).clickOnItem(1);
        dialog = subtitlesDialog(button);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(0, subtitlesDialog(button).getListView().getCheckedItemPosition());
    }

    private static AlertDialog subtitlesDialog(View button) {
        // Resetting first means getLatestAlertDialog can only return the dialog this click opens,
        // not one left from before.
        ShadowAlertDialog.reset();
        button.performClick();
        // Idling the paused looper runs anything the click posted before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Searches depth-first in child order and returns the first view whose content description
     * equals the text, or null. Only ViewGroups are descended into.
     */
    private static View find(View view, CharSequence contentDescription) {
        if (contentDescription.equals(view.getContentDescription())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), contentDescription);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rewindAndFastForwardStayWithinTheVideo() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Leanback);
        // at[2] is set to -5 before each call as a marker: if it is still -5 afterwards, no seek
        // happened.
        long[] at = new long[3]; // position, duration, last seek
        LeanbackPlayerAdapter adapter = new LeanbackPlayerAdapter(context,
                ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(null)), 16) {
            @Override
            public long getCurrentPosition() {
                return at[0];
            }

            @Override
            public long getDuration() {
                return at[1];
            }

            @Override
            public void seekTo(long positionInMs) {
                at[2] = positionInMs;
            }
        };
        VideoPlayerGlue glue = new VideoPlayerGlue(context, adapter, null, null);
        // Traced with 30 s steps: 12000 rewinds to -18000, held at 0, and goes forward to 42000.
        // 45000 rewinds to 15000 and goes forward to 75000, held at the 60000 duration. With
        // duration -1, rewind still gives 20000 but fast forward does not seek.
        long[][] cases = { // position, duration, seek after rewind, seek after fast forward
                {12000, 60000, 0, 42000},
                {45000, 60000, 15000, 60000},
                {50000, -1, 20000, -5}};
        for (long[] c : cases) {
            at[0] = c[0];
            at[1] = c[1];
            at[2] = -5;
            glue.rewind();
            assertEquals(c[2], at[2]);
            at[2] = -5;
            glue.fastForward();
            assertEquals(c[3], at[2]);
        }
    }

    @Test
    public void ztnrTokenResolvesToTheStreamWithTheVideoIdAndAWrongKeyFails() throws Exception {
        StandIn.serve();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        // Each callback writes a different shape, so the assert can tell a video URL from an audio
        // one or an error.
        ZtnerUtils.ZtnrListener listener = new ZtnerUtils.ZtnrListener() {
            @Override
            public void onAudioResolved(String audioUrl) {
                result.set("audio " + audioUrl);
            }

            @Override
            public void onVideoResolved(String videoUrl) {
                result.set(videoUrl);
            }

            @Override
            public void onResolvingError() {
                result.set("error");
            }
        };
        ZtnerUtils.getInstance(activity, listener).resolveVideoUrl(activity, VIDEO);
        StandIn.waitFor(() -> result.get() != null);
        // The resolved stream URL carries the video id as its id query parameter.
        assertEquals(ZtnrHandler.STREAM_URL + "?id=" + VIDEO, result.get());

        // Cleared so the wait below ends only on the second callback.
        result.set(null);
        Activity wrongKey = Robolectric.buildActivity(WrongKeyActivity.class).setup().get();
        ZtnerUtils.getInstance(wrongKey, listener).resolveVideoUrl(wrongKey, VIDEO);
        StandIn.waitFor(() -> result.get() != null);
        // With the wrong key, resolving reports an error instead of a URL.
        assertEquals("error", result.get());
    }

    /** An app whose television consumer key differs from the token service's. */
    public static class WrongKeyActivity extends Activity {
        /**
         * Built once and cached, so every getResources call returns the same wrapper.
         */
        private Resources mResources;

        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            if (mResources == null) {
                // The wrapper shares the base assets, metrics and configuration and changes only
                // the one key string; every other id falls through to the real resources.
                mResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.a_la_carta_android_television_key ? "not-the-key" : resources.getString(id);
                    }
                };
            }
            return mResources;
        }
    }

    @Test
    public void playlistNextAndPreviousReturnNullAtTheEnds() {
        Playlist playlist = new Playlist();
        // An empty playlist has nothing in either direction.
        assertNull(playlist.next());
        assertNull(playlist.previous());
        Item first = new Item();
        Item second = new Item();
        playlist.add(first);
        playlist.add(second);
        // After two adds the cursor sits on the first item, so previous is null and next gives the
        // second.
        assertNull(playlist.previous());
        assertSame(second, playlist.next());
        // A null at the end leaves the cursor on the second item, since the next previous call
        // returns the first.
        assertNull(playlist.next());
        assertSame(first, playlist.previous());
        assertNull(playlist.previous());
    }
}
