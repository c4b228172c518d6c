/*
 * Rebuilds the home screen's Watch Next row from the user's keep-watching list for television
 * content. Each request runs on the IntentService worker thread. It deletes the watch-next
 * programs saved by the previous run, fetches each listed video's details over the network and
 * inserts one continue-watching program per video. It then saves the new row ids as a
 * semicolon-separated string for the next run to remove.
 */
package com.sytenex.clan_androidtv.Channels;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.media.tv.ChannelLogoUtils;
import android.support.media.tv.TvContractCompat;
import android.support.media.tv.WatchNextProgram;
import android.util.Log;

import com.google.gson.Gson;
import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.FeaturedChannelPassActivity;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.InternetUtils;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;

import java.util.List;

public class WatchNextChannelService extends IntentService
{

    private static final String TAG = "WatchNextChannelService";

    /**
     * The name passed to super names the worker thread.
     */
    public WatchNextChannelService()
    {
        super("WatchNextChannelService");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // With no connection, the request does nothing.
        if (InternetUtils.checkInternet(this, true))
        {
            try
            {
                List<KeepWatching> keepWatchingList = KeepWatchingUtils.getHomeKeepWatching(MediaType.TELEVISION);
                String videosIdentifiers =
                        PreferencesManager.getString(Constants.WATCH_NEXT_CHANNEL_PROGRAMS_SAVED, "");

                // An empty list leaves the existing programs and the saved ids in place, so the
                // row is replaced only when there is something to show.
                if (!keepWatchingList.isEmpty())
                {
                    // One builder is reused for all entries; every field is set again on each
                    // iteration.
                    WatchNextProgram.Builder builder = new WatchNextProgram.Builder();

                    if (null != videosIdentifiers && !videosIdentifiers.isEmpty())
                    {
                        // "5;6;" splits to ["5", "6"]. A non-numeric piece throws, and the catch
                        // below ends the whole request.
                        String[] programIdsArray = videosIdentifiers.split(";");
                        for (String programId : programIdsArray)
                        {
                            getApplicationContext().getContentResolver()
                                                   .delete(TvContractCompat.buildWatchNextProgramUri(Long.valueOf(programId)),
                                                           null, null);
                        }
                        videosIdentifiers = "";
                    }

                    for (int i = 0; i < keepWatchingList.size(); i++)
                    {
                        KeepWatching keepWatching = keepWatchingList.get(i);
                        String videoId = keepWatching.getItemId();
                        // One network call per entry; entries whose item cannot be loaded (null)
                        // are skipped.
                        Item item = Calls.getVideoItem(videoId);
                        if (null != item)
                        {

                            // The engagement time is the moment of insertion, and the
                            // keep-watching position, cast to int, becomes the resume point shown
                            // against the item's duration.
                            builder.setType(TvContractCompat.WatchNextPrograms.TYPE_MOVIE)
                                   .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                                   .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                                   .setLastPlaybackPositionMillis((int) keepWatching.getPosition())
                                   .setDurationMillis(item.getDuration())
                                   .setTitle(item.getTitle())
                                   .setDescription(item.getDescription())
                                   .setPosterArtUri(Uri.parse(item.getImageSEO()))
                                   .setIntent(buildPendingIntent(item));

                            WatchNextProgram watchNextProgram = builder.build();
                            Uri videoUri = getContentResolver().insert(
                                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                                    watchNextProgram.toContentValues());

                            // A failed insert (null) is skipped, so the ids added in this run
                            // are still saved.
                            if (null != videoUri)
                            {
                                long videoIdentifier = ContentUris.parseId(videoUri);
                                // Appends the new row id with its separator; for example, 40 then
                                // 41 gives "40;41;".
                                videosIdentifiers += (videoIdentifier + ";");
                                Log.i(TAG, "Video anadido para el seguir viendo de la home. -> " + videoIdentifier);
                            }
                        }
                    }

                    // Saved only when at least one program was inserted; otherwise the preference
                    // keeps its previous value.
                    if (null != videosIdentifiers && !videosIdentifiers.isEmpty())
                    {
                        PreferencesManager.setString(Constants.WATCH_NEXT_CHANNEL_PROGRAMS_SAVED,
                                                     videosIdentifiers);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, "No se ha podido anadie programas al seguir viendo de la home.", ex);
            }
        }
    }

    /**
     * The Item is sent as Gson JSON in a plain Intent to FeaturedChannelPassActivity, which turns
     * it back into an Item and opens playback.
     */
    private Intent buildPendingIntent(Item video)
    {
        Gson gson = new Gson();
        String extra = gson.toJson(video);

        Intent playbackScreenIntent = new Intent(getApplicationContext(), FeaturedChannelPassActivity.class);
        playbackScreenIntent.putExtra(FeaturedChannelPassActivity.VIDEO_ITEM_EXTRA, extra);
        return playbackScreenIntent;
    }

    private void writeChannelLogo(Context context, long channelId, @DrawableRes int drawableId)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap);
    }
}
