/*
 * Holds what every test shares: one ApiServer per JVM, reached because the JVM's http proxy
 * properties point at it, and helpers that drive Robolectric's paused main looper until a
 * condition holds. serve() must run before any network use. waitFor, started and next then pump
 * the looper so AsyncTask results and activity starts arrive. leaveBeforeItsTasksRun and fragment
 * are standalone helpers built on the same Robolectric shadows.
 */
package com.sytenex.clan_androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ApiServer;
import standin.TvHomeScreenProvider;

/** What the tests share: the stand-in server reached as the app's HTTP proxy, and waiting on the main looper. */
public final class StandIn {

    /**
     * Static, so the server outlives each test class and is reused by every class in the same JVM.
     */
    private static ApiServer sServer;

    /** Starts the stand-in server once, points the proxy settings at it and registers the TV home screen's provider. */
    public static ApiServer serve() throws IOException {
        if (sServer == null) {
            // Port 0 lets the system pick a free port, which port() reads back.
            sServer = ApiServer.start(0);
        }
        // Set on every call, so the properties hold whichever test runs first.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
        // Robolectric resets registered providers between tests, so the provider is registered
        // again on every call.
        Robolectric.setupContentProvider(TvHomeScreenProvider.class, "android.media.tv");
        return sServer;
    }

    /** Runs the main looper (AsyncTasks run on real threads and post back to it) until done, at most a minute. */
    public static boolean waitFor(BooleanSupplier done) {
        // Each round advances the looper's clock by 100 ms, running whatever is due, then sleeps
        // 50 ms of real time so worker threads can progress. 400 rounds cap the wait.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a result reached in the last round still counts.
        return done.getAsBoolean();
    }

    /** Starts the launcher activity the way the TV launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the activity declared for the leanback launcher, as the TV
        // launcher does.
        Intent launch = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** The intent of the activity that from starts next, or null if none comes. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first started intent. Checking next[0]
        // first stops later rounds from taking a second intent off the queue.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity that from starts next, and builds it from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = started(from);
        // A null intent fails here too, and the message shows what started instead of the expected
        // type.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Starts the activity with its AsyncTasks held back, leaves it with BACK, then lets those tasks run and post their results. */
    public static void leaveBeforeItsTasksRun(Class<? extends Activity> type, Intent intent) {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks executed during setup are collected here instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // Restored right after setup, so tasks started later run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Fails when nothing was held back, because the test would then check nothing.
        if (tasks.isEmpty()) {
            throw new AssertionError("no task held back in " + type.getSimpleName());
        }
        // Runs each task's background work on the test thread. Their results post to the main
        // looper, and idle() then delivers them to the destroyed activity.
        tasks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's fragment of that type. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first fragment of the type.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }
}
