/*
 * Plays RTVE items in a Leanback video fragment with ExoPlayer, steps through a playlist and
 * remembers how far the user got. onCreate reads the item from the launching intent, starts a 500
 * ms position sampler and builds the player. setInfoItemAndResolve fills the info bar and asks
 * ZtnerUtils for the stream URL, and the onVideoResolved or onAudioResolved callback then prepares
 * HLS playback. next and previous save progress, swap the current item and run the same resolve
 * path, and onDestroy saves once more from the sampled fields. On Android O and later, audio focus
 * and a media session drive the glue and mirror its play state.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.VideoFragment;
import androidx.leanback.app.VideoFragmentGlueHost;
import androidx.leanback.media.PlaybackGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.OrderType;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Player.VideoPlayerGlue;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;
import com.sytenex.clan_androidtv.Utils.TrackSelectionUtils;
import com.sytenex.clan_androidtv.Utils.ZtnerUtils;
import com.sytenex.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class PlaybackFragment extends VideoFragment implements ZtnerUtils.ZtnrListener, TextOutput, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "PlaybackFragment";

    /**
     * Set to null by releasePlayer, so code that may run later checks it or runs inside a catch.
     */
    private SimpleExoPlayer mPlayer;
    private Context mContext;
    private Item mMultimediaItem;
    private Item mProgram;
    /**
     * Season id from the intent, or -1 when absent; GetPlayList may overwrite it from a stored
     * record, and insertKeepWatching saves it as a string.
     */
    private long mSeasonId;
    private LeanbackPlayerAdapter mPlayerAdapter;
    private VideoPlayerGlue mPlayerGlue;
    private Handler mCurrentPositionHandler;
    private Runnable mCurrentPositionRunnable;
    /**
     * Last positive position and duration seen by the sampler, in milliseconds; next and previous
     * reset both to 0 when they switch items.
     */
    private int mLastCurrentPosition = 0;
    private int mLastDuration = 0;
    /**
     * Keeps the resume seek to once per item; cleared on each item switch.
     */
    private boolean isKeepWatchingSet;
    /**
     * Static list handed over by the launching screen, or the result of GetPlayList; null until
     * one of them provides it.
     */
    private List<Item> mPlaylist;
    private TrackSelectionUtils mTrackSelectionUtils;
    private TrackSelection.Factory mTFactory;
    private DefaultTrackSelector mTrackSelector;
    private AudioManager mAudioManager;
    private AudioAttributes mPlaybackAttributes;
    private AudioFocusRequest mAudioFocusRequest;

    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final int UPDATE_DELAY = 16;

    /**
     * Actions advertised in every playback state the session publishes, so remotes may send play,
     * pause, skip, stop and seek.
     */
    static public final long AVAILABLE_MEDIA_ACTIONS =
            PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_PLAY |
                    PlaybackStateCompat.ACTION_PAUSE |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackStateCompat.ACTION_STOP |
                    PlaybackStateCompat.ACTION_SEEK_TO;
    private MediaSessionCompat mSession;
    private MediaSessionCallback mMediaSessionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Item and program arrive as Serializable extras; a missing extra leaves the field null.
        mMultimediaItem = (Item) ((Activity) mContext).getIntent().getSerializableExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM);
        mProgram = (Item) ((Activity) mContext).getIntent().getSerializableExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_PROGRAM);
        // If the caller did not pre-fill the shared list, it is fetched in the background and
        // stays null until that finishes.
        mPlaylist = Constants.PLAYBACK_SCREEN_PLAYLIST;

        if (mPlaylist == null) {
            GetPlayList getPlayList = new GetPlayList();
            // The thread pool keeps this task from queuing behind other AsyncTasks on the default
            // serial executor.
            getPlayList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        mSeasonId = ((Activity) mContext).getIntent().getLongExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_SEASON, -1);
        // The save lands in onDestroy, after the previous screen has resumed: flag it now.
        KeepWatchingUtils.setHasChanges(true);
        createCurrentPositionTask();
        initializePlayer();
    }

    /**
     * Método para la creación de una tarea periódica que se encarga de guardar ciertos datos
     * para utilizarlos posteriormente. Estos datos son los últimos registros tomados
     * por el reproductor.
     *
     * @see #onDestroy()
     */
    private void createCurrentPositionTask() {
        // The Handler binds to the calling thread's looper, the main thread in onCreate, so
        // sampling interleaves with player callbacks rather than racing them.
        mCurrentPositionHandler = new Handler();
        mCurrentPositionRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    // Only positive readings overwrite, so a position of 0 or an unknown duration
                    // (a negative value) keeps the last real reading.
                    if (mPlayer.getCurrentPosition() > 0) {
                        mLastCurrentPosition = (int) mPlayer.getCurrentPosition();
                    }
                    if (mPlayer.getDuration() > 0) {
                        mLastDuration = (int) mPlayer.getDuration();
                    }
                }
                // Reposts itself every 500 ms, until onDestroy removes it.
                mCurrentPositionHandler.postDelayed(mCurrentPositionRunnable, 500);
            }
        };
        mCurrentPositionHandler.postDelayed(mCurrentPositionRunnable, 500);
    }

    @Override
    public void onDestroy() {
        // Clears the shared playlist so a later playback screen does not reuse this one.
        Constants.PLAYBACK_SCREEN_PLAYLIST = null;
        // Stops the sampler before release so the stored values are the last ones taken while the
        // player existed.
        mCurrentPositionHandler.removeCallbacks(mCurrentPositionRunnable);
        releasePlayer();
        // Runs after release because it reads only the sampled fields, never the player.
        insertKeepWatching();
        super.onDestroy();
    }

    /**
     * Método para la inserción o actualización de un elemento
     * en la tabla KeepWatching.
     */
    private void insertKeepWatching() {
        try {
            // Nothing is saved for an item that never advanced past 0 ms.
            if (mMultimediaItem != null && mLastCurrentPosition > 0) {
                KeepWatchingUtils.insertOrUpdateKeepWatching(mContext,
                        mMultimediaItem.getId(),
                        mProgram != null ? mProgram.getId() : mMultimediaItem.getProgramRef(),
                        String.valueOf(mSeasonId),
                        (mLastCurrentPosition * 100 / mLastDuration),
                        mLastCurrentPosition,
                        DateTime.now().getMillis(),
                        MainScreen.getCurrentMediaType());
            }
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Método para la inicialización del reproductor de video (Exoplayer).
     * Se configuran los listeners necesarios (Evento de cambios de estados, etc).
     * Se configura el TrackSelector necesario para mostrar los closecaptions.
     *
     * @see SimpleExoPlayer
     * @see TrackSelectionUtils
     */
    private void initializePlayer() {
        // Adaptive selection lets the player switch HLS variants using the shared bandwidth
        // estimate; the selector is kept for the subtitles dialog.
        mTFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        mTrackSelector = new DefaultTrackSelector(mTFactory);
        mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object o, int i) {
                // Do nothing, yet.
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                // Do nothing, yet.
            }

            @Override
            public void onLoadingChanged(boolean b) {
                // Do nothing, yet.
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (Player.STATE_ENDED == playbackState) {
                    // Auto-advance, only on an end reached while playing: next() pauses, which
                    // reports the end again. After the last item, next() wraps to the first.
                    if (playWhenReady) {
                        next();
                    }
                } else if (Player.STATE_READY == playbackState) {
                    // Resumes only when playback is wanted, only once per item, and only if a
                    // KeepWatching record exists for the item under the current media type.
                    if (mPlayer.getPlayWhenReady() && mMultimediaItem != null && !isKeepWatchingSet) {
                        KeepWatching keepWatching = KeepWatchingUtils
                                .getKeepWatching(mMultimediaItem.getId(), MainScreen
                                        .getCurrentMediaType());
                        if (null != keepWatching) {
                            // At 98 percent or more the item counts as finished and plays from the
                            // start; the flag then stays false, so the lookup repeats on later
                            // ready states. Otherwise the seek is that share of the known
                            // duration, e.g. 40 percent of 600000 ms gives 240000 ms.
                            if (keepWatching.getPercent() < 98) {
                                isKeepWatchingSet = true;
                                mPlayer.seekTo((mPlayer.getDuration() * keepWatching.getPercent()) / 100);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {
                // Do nothing, yet.
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                // Do nothing, yet.
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error replaces the screen with the error fragment.
                showErrorFragment();
            }

            @Override
            public void onPositionDiscontinuity(int i) {
                // Do nothing, yet.
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                // Do nothing, yet.
            }

            @Override
            public void onSeekProcessed() {
                // Do nothing, yet.
            }
        });
        // Subtitle cues come back through onCues.
        mPlayer.addTextOutput(this);
        mTrackSelectionUtils = new TrackSelectionUtils(mTrackSelector, mTFactory);
        mPlayerAdapter = new LeanbackPlayerAdapter(mContext, mPlayer, UPDATE_DELAY);
        mPlayerGlue = new VideoPlayerGlue(mContext, mPlayerAdapter, mPlayer, this);
        // Hosting the glue in this fragment puts its transport controls on the video surface.
        mPlayerGlue.setHost(new VideoFragmentGlueHost(this));

        // Audio focus and the media session are set up only on Android O and later, where
        // AudioFocusRequest exists; below that, mAudioManager, mSession and mMediaSessionCallback
        // stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mPlaybackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setWillPauseWhenDucked(true)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            mAudioManager.requestAudioFocus(mAudioFocusRequest);

            // Mirrors every glue play or pause into the session state.
            mPlayerGlue.addPlayerCallback(playPausePlayerCallback);
            mSession = new MediaSessionCompat(getActivity(), PlaybackFragment.TAG);
            mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mSession.setActive(true);
            // Registering the controller routes the activity's media key events to this session.
            MediaControllerCompat.setMediaController(getActivity(), mSession.getController());
            mMediaSessionCallback = new MediaSessionCallback(mPlayerGlue);
            mSession.setCallback(mMediaSessionCallback);
        }

        // Starts the first resolve; playback begins only when a resolve callback arrives.
        setInfoItemAndResolve(mMultimediaItem);
    }

    /**
     * Método para la puesta en marcha del componente PlayerGlue de Leanback.
     * Este método sirve para crear una barra de información que se mostrará en la parte
     * inferior del reproductor de video. Se pasa como parámetro los metadatos del video,
     * la imágen de previsualización y la URL del video.
     *
     * @see VideoPlayerGlue
     */
    private void setInfoItemAndResolve(Item multimediaItem) {
        // Title and description may carry HTML, which is stripped before display.
        mPlayerGlue.setTitle(StringUtils.stripHtml(multimediaItem.getTitle()));
        mPlayerGlue.setSubtitle(StringUtils.stripHtml(multimediaItem.getDescription()));
        String imageUrl = multimediaItem.getImageSEO();
        if (imageUrl != null) {
            // The image loads asynchronously and becomes the glue's art when Glide delivers it.
            GlideApp.with(mContext)
                    .load(imageUrl)
                    .centerCrop()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mPlayerGlue.setArt(resource);
                        }
                    });
        }
        // Only items of type video start a resolve here; for other types the player is left as it
        // was.
        if (multimediaItem.isType("video")) {
            ZtnerUtils.getInstance(mContext, this).resolveVideoUrl(mContext, multimediaItem.getId());
        }
    }

    /**
     * Método para preparar al reproductor con los parámetros necesarios para realizar la reproducción.
     * La variable mPlayer es el objeto de la clase SimpleExoPlayer y es el encargado de realizar
     * el trabajo pesado de lo que sería un reproductor de video.
     *
     * @see DefaultTrackSelector
     * @see AdaptiveTrackSelection
     */
    private void prepareMediaForPlaying(Uri mediaSourceUri) {
        try {
            // Every URL is treated as HLS, with "es" as the user agent of the HTTP data source;
            // preparing replaces any source loaded before.
            MediaSource videoSource = new HlsMediaSource.Factory(
                    new DefaultDataSourceFactory(mContext, "es"))
                    .createMediaSource(mediaSourceUri);
            mPlayer.prepare(videoSource);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Método que se encarga de hacer visible el diálogo para seleccionar el
     * lenguaje para mostrar los CloseCaptions de RTVE.
     *
     * @see TrackSelectionUtils
     */
    public void showClosedCaptionsDialog() {
        try {
            // Before tracks are mapped this is null, so the loop throws into the catch and no
            // dialog shows.
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            for (int i = 0; i < mappedTrackInfo.length; i++) {
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                if (trackGroupArray.length != 0) {
                    int label;
                    // Renderer index i matches the mapped index, so a dialog opens for each text
                    // renderer that has tracks.
                    switch (mPlayer.getRendererType(i)) {
                        case C.TRACK_TYPE_TEXT:
                            label = R.string.subtitles;
                            mTrackSelectionUtils.showSelectionDialog((Activity) mContext, this.getString(label), mappedTrackInfo, i);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Método para preparar al reproductor para mostrar los closecaptions.
     *
     * @param cues List to be passed to the subtitle view of PlaybackScreen
     */
    @Override
    public void onCues(List<Cue> cues) {
        // Cues go to the subtitle view of the host activity, which must be a PlaybackScreen.
        if (cues != null) {
            ((PlaybackScreen) mContext).mSubtitleView.onCues(cues);
        }
    }

    /**
     * Método para liberar al player, TrackSelector, PlayerGlue, PlayerAdapter, la MediaSession y el foco de audio.
     *
     * @see SimpleExoPlayer#release()
     */
    private void releasePlayer() {
        // Glue and adapter are dropped with the player, so later calls on them skip at their null
        // checks.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mTrackSelector = null;
            mPlayerGlue = null;
            mPlayerAdapter = null;
        }
        if (mSession != null) {
            mSession.setActive(false);
            mSession.release();
            mSession = null;
        }
        // mAudioManager is set only on O and later, where abandonAudioFocusRequest exists.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        }
    }

    /**
     * Método para ir al siguiente vídeo.
     */
    public void next() {
        try {
            int cont = 0;
            int position = -1;
            // Linear scan by id; if an id appears twice, the last match wins. While mPlaylist is
            // still null this throws, and the catch turns the call into a no-op.
            for (Item multimediaItem : mPlaylist) {
                if (multimediaItem.getId() != null && mMultimediaItem.getId() != null) {
                    if (multimediaItem.getId().equals(mMultimediaItem.getId())) {
                        position = cont;
                    }
                }
                cont++;
            }
            if (-1 != position) {
                insertKeepWatching();
                // Wraps around: with 3 items, position 2 moves to index 0.
                if (position == (mPlaylist.size() - 1)) {
                    mMultimediaItem = mPlaylist.get(0);
                } else {
                    mMultimediaItem = mPlaylist.get(position + 1);
                }
                // Resets the sampled values and the resume flag so the new item is saved and
                // resumed on its own.
                mLastCurrentPosition = 0;
                mLastDuration = 0;
                isKeepWatchingSet = false;
                // Pausing stops the old stream until the new resolve; onVideoResolved plays again.
                mPlayerGlue.pause();
                setInfoItemAndResolve(mMultimediaItem);
            }
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Método para ir al vídeo anterior.
     *
     * @see #setInfoItemAndResolve(Item)
     */
    public void previous() {
        try {
            // Within the first 5 s, the call moves to the prior item; later it restarts the
            // current one, e.g. at 7000 ms it seeks to 0.
            if (mMultimediaItem != null && mPlayer != null && mPlayer.getContentPosition() >= 5000) {
                mPlayer.seekTo(0);
            } else {
                int cont = 0;
                int position = -1;
                for (Item multimediaItem : mPlaylist) {
                    if (multimediaItem.getId() != null && mMultimediaItem.getId() != null) {
                        if (multimediaItem.getId().equals(mMultimediaItem.getId())) {
                            position = cont;
                        }
                    }
                    cont++;
                }
                // No wrap: at index 0, or when the item is not found, nothing changes.
                if (0 < position) {
                    insertKeepWatching();
                    mMultimediaItem = mPlaylist.get(position - 1);
                    mLastCurrentPosition = 0;
                    mLastDuration = 0;
                    isKeepWatchingSet = false;
                    mPlayerGlue.pause();
                    setInfoItemAndResolve(mMultimediaItem);
                }
            }
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Método para rebobinar el vídeo.
     *
     * @see VideoPlayerGlue#rewind()
     */
    public void rewind() {
        if (mPlayerGlue != null) {
            mPlayerGlue.rewind();
        }
    }

    /**
     * Método para avanzar el vídeo.
     *
     * @see VideoPlayerGlue#fastForward()
     */
    public void fastForward() {
        if (mPlayerGlue != null) {
            mPlayerGlue.fastForward();
        }
    }

    /**
     * Listener para la callback de la función resolveVideoUrl.
     * Llama a la función prepareMediaForPlaying para poder reproducir
     * el vídeo.
     *
     * @see ZtnerUtils#resolveVideoUrl(Context, String)
     */
    @Override
    public void onVideoResolved(String url) {
        // A null URL or a released glue both lead to the error fragment.
        if (url != null && mPlayerGlue != null) {
            prepareMediaForPlaying(Uri.parse(url));
            mPlayerGlue.play();
        } else {
            showErrorFragment();
        }
    }

    /**
     * Listener para la callback de audio resuelto.
     * Llama a la función prepareMediaForPlaying para poder reproducir
     * el audio.
     */
    @Override
    public void onAudioResolved(String url) {
        // Audio URLs take the same HLS path as video.
        if (url != null && mPlayerGlue != null) {
            prepareMediaForPlaying(Uri.parse(url));
            mPlayerGlue.play();
        } else {
            showErrorFragment();
        }
    }

    @Override
    public void onResolvingError() {
        showErrorFragment();
    }

    private void showErrorFragment() {
        try {
            ErrorFragment errorFragment = new ErrorFragment();
            // commitAllowingStateLoss lets the swap go through even when a callback arrives after
            // the activity saved its state; any failure is swallowed.
            getFragmentManager().beginTransaction().replace(R.id.main_browse_fragment, errorFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Regaining focus resumes playback and restores full volume, undoing a duck.
            case (AudioManager.AUDIOFOCUS_GAIN):
                if (mPlayerGlue != null) {
                    mPlayerGlue.play();
                }
                if (mPlayer != null) {
                    mPlayer.setVolume(1.0f);
                }
                break;
            case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
                // Ducks to a quarter of full volume while focus is briefly lost.
                if (mPlayer != null) {
                    mPlayer.setVolume(0.25f);
                }
                break;
            case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                if (mPlayerGlue != null) {
                    mPlayerGlue.pause();
                }
                break;
            case (AudioManager.AUDIOFOCUS_LOSS):
                // Permanent loss also pauses, but the focus request is not abandoned until
                // releasePlayer.
                if (mPlayerGlue != null) {
                    mPlayerGlue.pause();
                }
            default:
                break;
        }
    }

    /**
     * Registered only on O and later, where the session exists; reports paused unless the glue is
     * playing, with the glue's current position.
     */
    private final PlaybackGlue.PlayerCallback playPausePlayerCallback = new PlaybackGlue.PlayerCallback() {
        @Override
        public void onPlayStateChanged(PlaybackGlue glue) {
            super.onPlayStateChanged(glue);
            try {
                int state = PlaybackStateCompat.STATE_PAUSED;
                if (glue.isPlaying()) {
                    state = PlaybackStateCompat.STATE_PLAYING;
                }
                mMediaSessionCallback.updatePlaybackState(state, mPlayerGlue.getCurrentPosition());
            } catch (Exception e) {
                // Do nothing.
            }

        }
    };

    /**
     * Turns media session commands from remotes or the system into glue calls, then republishes
     * the state after each one.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        private final PlaybackTransportControlGlue<?> mGlue;

        public MediaSessionCallback(PlaybackTransportControlGlue<?> glue) {
            mGlue = glue;
        }

        @Override
        public void onPlay() {
            mGlue.play();
            updatePlaybackStateToPlaying(mGlue.getCurrentPosition());
        }

        @Override
        public void onPause() {
            mGlue.pause();
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, mGlue.getCurrentPosition());
        }

        @Override
        public void onSeekTo(long timeInMilliseconds) {
            mGlue.seekTo(timeInMilliseconds);
            updatePlaybackStateToPlaying(timeInMilliseconds);
        }

        @Override
        public void onStop() {
            // Releases the player right away, then finishes the activity, whose onDestroy still
            // saves progress from the sampled fields.
            releasePlayer();
            ((Activity) mContext).finish();
        }

        @Override
        public void onSkipToNext() {
            // Reports playing from 0 before the switch, since the new item starts at the beginning
            // unless a resume seek follows.
            updatePlaybackStateToPlaying(0);
            next();
        }

        @Override
        public void onSkipToPrevious() {
            updatePlaybackStateToPlaying(0);
            previous();
        }

        private void updatePlaybackStateToPlaying(long position) {
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, position);
        }

        private void updatePlaybackState(int state, long position) {
            PlaybackStateCompat.Builder playbackStateBuilder
                    = new PlaybackStateCompat.Builder()
                    .setActions(AVAILABLE_MEDIA_ACTIONS)
                    .setState(state, position, 1.0f);
            try {
                // Item ids that are not numeric fail to parse, and the queue id is left out.
                playbackStateBuilder.setActiveQueueItemId(Long.parseLong(mMultimediaItem.getId()));
            } catch (Exception e) {
                // Do nothing.
            }
            mSession.setPlaybackState(playbackStateBuilder.build());
        }
    }

    /**
     * Asynctask class que se encarga de generar y obtener una lista de chapters
     * para crear un Playlist.
     */
    @SuppressLint("StaticFieldLeak")
    class GetPlayList extends AsyncTask<Void, Void, List<Item>> {

        @Override
        protected List<Item> doInBackground(Void... voids) {
            RtveJson rtveJson;
            // Builds a playlist only for items whose program reference contains "programas/" and
            // that already have a KeepWatching record with program and season ids.
            if (mMultimediaItem != null && mMultimediaItem.getProgramRef() != null && mMultimediaItem.getProgramRef().contains("programas/")) {
                KeepWatching keepWatching = KeepWatchingUtils
                        .getKeepWatching(mMultimediaItem.getId(), MainScreen
                                .getCurrentMediaType());
                if (keepWatching != null) {
                    String programId = keepWatching.getProgramId();
                    String seasonId = keepWatching.getSeasonId();
                    if (programId != null && !programId.isEmpty() && seasonId != null && !seasonId.isEmpty()) {
                        // Written from the background thread; the stored season replaces the
                        // intent's value.
                        mSeasonId = Long.valueOf(seasonId);
                        // The first choice is page 1 of the season's chapters in descending order;
                        // if that is null or empty, it falls back to page 1 of all the program's
                        // videos.
                        rtveJson = Calls.getSeasonChapters(programId, seasonId, MediaType.TELEVISION, 1, OrderType.DESC);
                        if (rtveJson != null) {
                            if (rtveJson.hasItems()) {
                                return rtveJson.getPage().getItems();
                            }
                        }
                        rtveJson = Calls.getProgramVideos(programId, MediaType.TELEVISION, 1, OrderType.DESC);
                        if (rtveJson != null) {
                            if (rtveJson.hasItems()) {
                                return rtveJson.getPage().getItems();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Item> newPlaylist) {
            // Runs on the main thread; a null result leaves mPlaylist null, so next and previous
            // stay no-ops.
            if (newPlaylist != null) {
                mPlaylist = newPlaylist;
            }
            super.onPostExecute(newPlaylist);
        }
    }
}
