/*
 * Schedules one run of FeatureChannelJobService when the broadcast this receiver is registered for
 * arrives, so the featured channel is built or refreshed.
 */
package com.sytenex.clan_androidtv;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sytenex.clan_androidtv.Channels.FeatureChannelJobService;
import com.sytenex.clan_androidtv.Utils.LogUtils;

public class RunOnInstallReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.i("RunOnInstallReceiver",
                   "Actualizando el canal del servicio de recomendados tras la instalacion de Clan.");
        try
        {
            // The job and the TV channel API are used only on Android 8.0 (O) and later; older
            // versions do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                ComponentName componentName = new ComponentName(context, FeatureChannelJobService.class);

                // Fixed job id 1: scheduling again replaces any pending job with that id instead
                // of adding another.
                JobInfo.Builder builder = new JobInfo.Builder(1, componentName);

                // The job waits until some network is connected; with no periodic or other
                // constraints, it runs once.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Any failure here, such as a null scheduler, is silently ignored.
                scheduler.schedule(builder.build());
            }
        }
        catch (Exception ignored)
        {

        }
    }
}
