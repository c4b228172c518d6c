// Stand-in for ExoPlayer 2.8/2.9's SimpleExoPlayer (not served at that version): a player that
// renders nothing. Preparing loads the source off the main thread; then the position runs with
// SystemClock.elapsedRealtime() while play-when-ready is set, up to the duration, where the
// player ends. Listeners and text outputs hear it on the main looper. Renderer 0 takes video
// (no tracks: nothing is decoded), renderer 1 the source's text tracks, as the track selector
// chooses them.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_TEXT};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEndCheck = this::checkEnded;
    private final DefaultTrackSelector mTrackSelector;
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> mTextOutputs = new CopyOnWriteArrayList<>();
    // The source being loaded or played; null when there is none.
    private MediaSource mSource;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDurationMs = C.TIME_UNSET;
    // The position was mPositionMs at elapsed real time mPositionTime.
    private long mPositionMs;
    private long mPositionTime;
    private TrackGroupArray mTextTrackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray mTrackSelections;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        mTrackSelector = trackSelector;
        trackSelector.init(this::selectTracks);
        selectTracks();
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        mTextOutputs.add(output);
    }

    /** Drops the current source, starts from 0 and loads this one. */
    public void prepare(MediaSource mediaSource) {
        mSource = mediaSource;
        mDurationMs = C.TIME_UNSET;
        mPositionMs = 0;
        mPositionTime = SystemClock.elapsedRealtime();
        mTextTrackGroups = TrackGroupArray.EMPTY;
        selectTracks();
        setState(STATE_BUFFERING);
        new Thread(() -> {
            IOException error = null;
            try {
                mediaSource.load();
            } catch (IOException e) {
                error = e;
            }
            IOException loadError = error;
            mHandler.post(() -> onLoaded(mediaSource, loadError));
        }).start();
    }

    private void onLoaded(MediaSource mediaSource, IOException error) {
        if (mediaSource != mSource) {
            // Released or replaced while loading.
            return;
        }
        if (error != null) {
            mSource = null;
            setState(STATE_IDLE);
            for (EventListener listener : mListeners) {
                listener.onPlayerError(ExoPlaybackException.createForSource(error));
            }
            return;
        }
        mDurationMs = mediaSource.getDurationMs();
        mTextTrackGroups = mediaSource.getTextTrackGroups();
        selectTracks();
        setState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != mPlayWhenReady) {
            takePosition();
            mPlayWhenReady = playWhenReady;
            scheduleEndCheck();
            for (EventListener listener : mListeners) {
                listener.onPlayerStateChanged(mPlayWhenReady, mState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public int getPlaybackState() {
        return mState;
    }

    /** Moves the position, kept within 0 and the duration; an ended player is ready again. */
    public void seekTo(long positionMs) {
        mPositionMs = Math.max(0, mDurationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, mDurationMs));
        mPositionTime = SystemClock.elapsedRealtime();
        if (mState == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            scheduleEndCheck();
        }
    }

    public long getCurrentPosition() {
        long position = mPositionMs;
        if (mPlayWhenReady && mState == STATE_READY) {
            position += SystemClock.elapsedRealtime() - mPositionTime;
        }
        return mDurationMs == C.TIME_UNSET ? position : Math.min(position, mDurationMs);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** Nothing is loaded ahead of the position. */
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /** The duration in ms, or C.TIME_UNSET until the source is loaded. */
    public long getDuration() {
        return mDurationMs;
    }

    /** Nothing is heard, so the volume is not kept. */
    public void setVolume(float audioVolume) {
    }

    /**
     * Only two renderers exist here, so index 2 and above throw ArrayIndexOutOfBoundsException;
     * the library's default player also has audio and metadata renderers, with its text renderer
     * at index 2.
     */
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return mTrackSelections;
    }

    /** Stops for good: the position stays, and listeners and outputs hear nothing more. */
    public void release() {
        takePosition();
        mSource = null;
        mState = STATE_IDLE;
        mHandler.removeCallbacks(mEndCheck);
        mListeners.clear();
        mTextOutputs.clear();
    }

    /** Asks the track selector again; the text renderer drops the cues it showed. */
    private void selectTracks() {
        mTrackSelections = mTrackSelector.selectTracks(RENDERER_TYPES,
                new TrackGroupArray[] {TrackGroupArray.EMPTY, mTextTrackGroups});
        for (EventListener listener : mListeners) {
            // Listeners hear onTracksChanged on every selection, even an unchanged one, and with
            // the text groups alone; the library's player passes the track groups of the whole
            // media.
            listener.onTracksChanged(mTextTrackGroups, mTrackSelections);
        }
        for (TextOutput output : mTextOutputs) {
            output.onCues(Collections.emptyList());
        }
    }

    private void setState(int state) {
        if (state != mState) {
            takePosition();
            mState = state;
            scheduleEndCheck();
            for (EventListener listener : mListeners) {
                listener.onPlayerStateChanged(mPlayWhenReady, mState);
            }
        }
    }

    /** Fixes the running position, before what moves it changes. */
    private void takePosition() {
        mPositionMs = getCurrentPosition();
        mPositionTime = SystemClock.elapsedRealtime();
    }

    private void scheduleEndCheck() {
        mHandler.removeCallbacks(mEndCheck);
        if (mPlayWhenReady && mState == STATE_READY) {
            mHandler.postDelayed(mEndCheck, mDurationMs - getCurrentPosition());
        }
    }

    private void checkEnded() {
        if (getCurrentPosition() >= mDurationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }
}
