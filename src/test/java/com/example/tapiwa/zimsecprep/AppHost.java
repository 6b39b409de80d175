package com.example.tapiwa.zimsecprep;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: creates the manifest's content providers, starts the launcher
 * activity and the activities that the app then starts.
 */
public class AppHost {

    /**
     * Starts the app as a launcher does.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // GET_PROVIDERS is needed to fill info.providers, which stays null when the manifest
        // declares none.
        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                // Providers are created before any activity starts.
                Robolectric.setupContentProvider(
                        (Class<ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        }
        return start(packageManager.getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Starts the activity that the intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component, because getComponent() is null for an
        // implicit one and the call fails.
        Class<? extends Activity> activity =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and idle then runs the work
        // it posted.
        Activity started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Starts the activity that the given one asked for last.
     */
    public static Activity next(Activity from) throws Exception {
        // The intent is taken off the queue, so each request is started once; with none pending
        // the intent is null and start fails.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Runs what waits on the main thread: the stand-ins' calls and their listeners.
     */
    public static void idle() {
        // Advances the clock by two seconds and runs everything due by then, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
