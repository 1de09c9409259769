/*
 * Drives the app's launch in Robolectric tests: the splash activity is set up, the main looper is
 * idled until it starts the next screen, and that intent is used to build MainActivity.
 */
package com.app.solodroidmp3json2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.solodroidmp3json2.activities.ActivitySplash;
import com.app.solodroidmp3json2.activities.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

/**
 * Starts the app for a test as a user does: from the launcher, which loads the shipped JSON.
 */
public final class Launch {

    private Launch() {
    }

    public static MainActivity main() {
        // The splash's own intent is passed on, so MainActivity gets whatever extras the splash
        // put into it.
        Intent intent = next(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the main screen's posts due in its first two seconds, such as delayed UI work,
        // before the caller inspects it.
        idle(2000);
        return activity;
    }

    /** Idles the main looper until the activity has started another one (its background step done), and returns that Intent. */
    public static Intent next(Activity activity) {
        // Waits in wall-clock time because the splash step runs off the main thread; polls every
        // millisecond, idling the looper so posted results reach the activity, and returns null
        // after ten seconds with nothing started.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.nanoTime() < end) {
            LockSupport.parkNanos(1_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
