/*
 * Adapts a SimpleExoPlayer to Leanback's PlayerAdapter. play, pause and seekTo map onto
 * playWhenReady and seekTo, and the state queries read the player directly. While attached, a
 * player listener routes every state change through notifyStateChanged, which compares against
 * cached flags so each transition is reported once. A main-looper Runnable reports the position
 * and buffered position every period. Attach and detach must pair up: attach adds the listener and
 * starts the repeating post, and only detach stops them.
 */
package com.sytenex.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Leanback {@link PlayerAdapter} over a {@link SimpleExoPlayer}. The transport calls go to the
 * player, and while attached to a host the glue's callback hears the player's changes and, every
 * update period, its position.
 */
public class LeanbackPlayerAdapter extends PlayerAdapter {

    private final SimpleExoPlayer mPlayer;
    private final int mUpdatePeriodMs;
    /**
     * Bound to the main looper, so position reports always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // The states last told to the callback.
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mEnded;

    private final Runnable mUpdatePosition = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            getCallback().onBufferedPositionChanged(LeanbackPlayerAdapter.this);
            // Reschedules itself, so it runs every period until onDetachedFromHost removes it.
            // With a period of 500, it reports about twice a second.
            mHandler.postDelayed(this, mUpdatePeriodMs);
        }
    };

    private final Player.EventListener mPlayerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            notifyStateChanged();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Errors bypass notifyStateChanged. The glue gets error.type as its code and the
            // exception's message as its text.
            getCallback().onError(LeanbackPlayerAdapter.this, error.type, error.getMessage());
        }
    };

    /**
     * @param context        Not used; kept for the callers' signature.
     * @param player         The player it drives.
     * @param updatePeriodMs How often the position is reported while attached, in ms.
     */
    public LeanbackPlayerAdapter(Context context, SimpleExoPlayer player, int updatePeriodMs) {
        mPlayer = player;
        mUpdatePeriodMs = updatePeriodMs;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        mPlayer.addListener(mPlayerListener);
        // Reports the current state at once, so a player that was already prepared or playing
        // before attach is not missed.
        notifyStateChanged();
        // The first position report comes after one period, not immediately.
        mHandler.postDelayed(mUpdatePosition, mUpdatePeriodMs);
    }

    @Override
    public void onDetachedFromHost() {
        mPlayer.removeListener(mPlayerListener);
        // The cached flags keep their values, so a later attach reports only the states that
        // differ from them.
        mHandler.removeCallbacks(mUpdatePosition);
    }

    /** Tells the callback of each state that changed since it was last told. */
    private void notifyStateChanged() {
        Callback callback = getCallback();
        if (isPrepared() != mPrepared) {
            mPrepared = !mPrepared;
            callback.onPreparedStateChanged(this);
            // A new source is prepared, or one is being loaded: the duration changed either way.
            callback.onDurationChanged(this);
        }
        if (isPlaying() != mPlaying) {
            mPlaying = !mPlaying;
            callback.onPlayStateChanged(this);
        }
        // Completion fires only on entering STATE_ENDED. Leaving that state just resets the flag,
        // so the next end is reported again.
        boolean ended = mPlayer.getPlaybackState() == Player.STATE_ENDED;
        if (ended != mEnded) {
            mEnded = ended;
            if (ended) {
                callback.onPlayCompleted(this);
            }
        }
    }

    @Override
    public void play() {
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionInMs) {
        mPlayer.seekTo(positionInMs);
    }

    /** Playing from the moment play is asked until paused, stopped or ended. */
    @Override
    public boolean isPlaying() {
        int state = mPlayer.getPlaybackState();
        // A buffering player with playWhenReady set counts as playing.
        return mPlayer.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    /** Prepared once the source is loaded (ready or ended). */
    @Override
    public boolean isPrepared() {
        int state = mPlayer.getPlaybackState();
        return state == Player.STATE_READY || state == Player.STATE_ENDED;
    }

    /** The duration in ms, or -1 while it is not known. */
    @Override
    public long getDuration() {
        long duration = mPlayer.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return mPlayer.getBufferedPosition();
    }
}
