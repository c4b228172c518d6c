/*
 * Publishes the featured videos as a preview channel on the TV home screen from a scheduled job.
 * onStartJob starts a FeaturedChannelTask on the thread pool. The task fetches the featured list,
 * creates the channel on the first run or reuses the saved one, replaces its preview programs,
 * then calls jobFinished with the JobParameters kept in a field. Two preference keys carry state
 * between runs: the saved channel id (-1 when none) and a semicolon-separated string of the
 * program ids inserted last time, which the next run deletes before inserting new ones.
 */
package com.sytenex.clan_androidtv.Channels;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.media.tv.Channel;
import android.support.media.tv.ChannelLogoUtils;
import android.support.media.tv.PreviewProgram;
import android.support.media.tv.TvContractCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.sytenex.clan_androidtv.FeaturedChannelPassActivity;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.SplashScreen;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.InternetUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

public class FeatureChannelJobService extends JobService
{

    private static final String TAG = "FeatureChannelJobService";

    /**
     * Kept so onStopJob can cancel the running task.
     */
    private FeaturedChannelTask mFeaturedChannelTask;
    /**
     * Saved by onStartJob because the task's onPostExecute needs it for jobFinished.
     */
    private JobParameters mJobParameters;

    /**
     * Serializes the whole Item to JSON with Gson and returns a plain Intent for
     * FeaturedChannelPassActivity carrying that string; the activity parses it back into an Item,
     * and the launcher uses the Intent as the program's click target.
     */
    private Intent buildPendingIntent(Item video)
    {
        Gson gson = new Gson();
        String extra = gson.toJson(video);

        Intent playbackScreenIntent = new Intent(getApplicationContext(), FeaturedChannelPassActivity.class);
        playbackScreenIntent.putExtra(FeaturedChannelPassActivity.VIDEO_ITEM_EXTRA, extra);
        return playbackScreenIntent;
    }

    /**
     * Decodes the drawable resource to a bitmap and stores it as the logo of the channel row with
     * the given id.
     */
    private void writeChannelLogo(Context context, long channelId, @DrawableRes int drawableId)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        mJobParameters = jobParameters;
        mFeaturedChannelTask = new FeaturedChannelTask();
        mFeaturedChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // True because the work continues on the task thread after this returns; the task's
        // onPostExecute reports the end with jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        // Interrupts the task if it is still live; a cancelled AsyncTask skips onPostExecute, so
        // jobFinished is not called on this path.
        if (null != mFeaturedChannelTask && !mFeaturedChannelTask.isCancelled())
        {
            mFeaturedChannelTask.cancel(true);
        }
        // True asks the scheduler to run the job again later, since the channel update may have
        // stopped halfway.
        return true;
    }

    /**
     * Inner class so it can reach the service's context, resources and jobFinished.
     */
    @SuppressLint("StaticFieldLeak")
    private class FeaturedChannelTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... aVoid)
        {
            // Creamos el canal para los featured
            if (InternetUtils.checkInternet(FeatureChannelJobService.this, true))
            {
                // Without a connection nothing is fetched or changed, and the job still finishes.
                // Any exception below, including a NumberFormatException from a bad saved id, is
                // logged and ends the run early; onPostExecute is still called.
                try
                {
                    // A null result or one with no items leaves the channel and the saved ids
                    // untouched.
                    RtveJson rtveJson = Calls.getFeaturedVideos();
                    if (null != rtveJson && rtveJson.hasItems())
                    {
                        // The channel's input id is built from this service's own component name.
                        ComponentName cName = new ComponentName(FeatureChannelJobService.this,
                                                                FeatureChannelJobService.class.getName());
                        String channelInputId = TvContractCompat.buildInputId(cName);

                        // Ids from the previous run, in the form "12;13;"; an empty string when
                        // none are saved.
                        String videosIdentifiers =
                                PreferencesManager.getString(Constants.FEATURED_CHANNEL_PROGRAMS_SAVED, "");

                        Channel channel =
                                new Channel.Builder().setDisplayName(getString(R.string.featured_content))
                                                     .setType("TYPE_PREVIEW")
                                                     .setAppLinkIntent(new Intent(getApplicationContext(), SplashScreen.class))
                                                     .setInputId(channelInputId)
                                                     .build();

                        long channelId = -1L;
                        // -1 means no channel has been saved yet, so a new one is inserted.
                        // Otherwise the saved id is reused and its old programs are removed.
                        if (-1 == PreferencesManager.getInt(Constants.FEATURED_CHANNEL_ID_SAVED, -1))
                        {
                            Uri channelUri = getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI,
                                                                         channel.toContentValues());

                            // On a failed insert channelId stays -1, so no programs are added and
                            // nothing is saved.
                            if (null == channelUri || channelUri.equals(Uri.EMPTY))
                            {
                                Log.e(TAG, "Ha ocurrido un fallo al insertar el canal");
                            }
                            else
                            {
                                channelId = ContentUris.parseId(channelUri);
                                writeChannelLogo(FeatureChannelJobService.this, channelId,
                                                 R.drawable.rtve_clan_channel_icon);
                            }
                        }
                        else
                        {
                            channelId =
                                    PreferencesManager.getInt(Constants.FEATURED_CHANNEL_ID_SAVED, -1);

                            if (null != videosIdentifiers && !videosIdentifiers.isEmpty())
                            {
                                // String.split drops trailing empty strings, so "12;13;" gives
                                // ["12", "13"], and each is deleted as a preview program.
                                String[] programIdsArray = videosIdentifiers.split(";");
                                for (String programId : programIdsArray)
                                {
                                    getApplicationContext().getContentResolver()
                                                           .delete(TvContractCompat.buildPreviewProgramUri(Long.valueOf(programId)),
                                                                   null, null);
                                }
                                // Cleared so the new run's ids replace the old list instead of
                                // extending it.
                                videosIdentifiers = "";
                            }
                        }

                        if (-1 != channelId)
                        {
                            // One builder is reused for every item; each iteration sets the same
                            // fields again, so no value carries over from the previous item.
                            PreviewProgram.Builder builder = new PreviewProgram.Builder();

                            // Programs are inserted in the order the feed lists them.
                            for (int i = 0; i < rtveJson.getPage().getItems().size(); i++)
                            {
                                Item item = rtveJson.getPage().getItems().get(i);

                                // Descriptions have their HTML stripped, and the item id is stored
                                // as the internal provider id.
                                builder.setChannelId(channelId)
                                       .setType(TvContractCompat.PreviewPrograms.TYPE_MOVIE)
                                       .setTitle(item.getTitle())
                                       .setDescription(StringUtils.stripHtml(item.getDescription()))
                                       .setPosterArtUri(Uri.parse(item.getImageSEO()))
                                       .setIntent(buildPendingIntent(item)).setInternalProviderId(item.getId());

                                // Insertamos el programa en el canal
                                Uri videoUri = getContentResolver()
                                              .insert(TvContractCompat.PreviewPrograms.CONTENT_URI,
                                                      builder.build().toContentValues());
                                // A failed insert (null) is skipped, so the ids added before and
                                // after it, and the channel id, are still saved.
                                if (null != videoUri)
                                {
                                    // The new row id is appended with its separator; for example,
                                    // rows 20 and 21 give "20;21;".
                                    long videoIdentifier = ContentUris.parseId(videoUri);
                                    videosIdentifiers += (videoIdentifier + ";");
                                    Log.i(TAG, "Programa anadido. -> " + videoIdentifier);
                                }
                            }

                            // When no insert succeeded, the saved string keeps its previous value.
                            if (null != videosIdentifiers && !videosIdentifiers.isEmpty())
                            {
                                PreferencesManager.setString(Constants.FEATURED_CHANNEL_PROGRAMS_SAVED,
                                                             videosIdentifiers);
                            }

                            // Still -1 here only when the channel was inserted in this run.
                            if (PreferencesManager.getInt(Constants.FEATURED_CHANNEL_ID_SAVED, -1) ==
                                -1)
                            {
                                // Stored as an int because the preference holds an int. The
                                // browsable request is made only once, for the newly inserted
                                // channel.
                                PreferencesManager.setInt(Constants.FEATURED_CHANNEL_ID_SAVED,
                                                          (int) channelId);
                                // Make the channel browsable
                                TvContractCompat.requestChannelBrowsable(FeatureChannelJobService.this,
                                                                         channelId);
                            }
                            else
                            {
                                // For an existing channel, its row is rewritten with the current
                                // name, type, app link and input id.
                                getContentResolver().update(TvContractCompat.buildChannelUri(channelId),
                                                            channel.toContentValues(), null,
                                                            null);
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "No se ha podido crear el channel.", ex);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Reached after normal completion and after a caught exception; false tells the
            // scheduler not to reschedule.
            jobFinished(mJobParameters, false);
        }
    }
}
