/*
 * Sets up the app's process-wide services once: preferences, the SqliteMagic database connection
 * on the framework SQLite helper, Crashlytics crash reporting and the Storo cache.
 */
package com.sytenex.clan_androidtv;

import android.app.Application;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.crashlytics.android.Crashlytics;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.fenlavan.sqlitemagic.SqliteMagic;

import io.fabric.sdk.android.Fabric;

import st.lowlevel.storo.StoroBuilder;

public class ClanAndroidTvApp extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Done first because Application.onCreate runs before any of the app's services or
        // receivers are created, and the channel services read these preferences.
        PreferencesManager.init(this);

        SqliteMagic.builder(this).sqliteFactory(new FrameworkSQLiteOpenHelperFactory()).openDefaultConnection();

        // Init Crashlytics
        Fabric.with(this, new Crashlytics());

        // Init Storo cache manager
        StoroBuilder.configure(200000L).setDefaultCacheDirectory(this).initialize();
    }
}
