/*
 * Opens the main screen, reaches settings through the menu, and checks two settings rows end to
 * end. Clearing the cache deletes files inside nested folders and reports an empty cache on a
 * second press. The theme switch saves the dark flag and recreates the activity with the dark
 * status bar colour.
 */
package com.app.solodroidmp3json2.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /**
     * Set by the lifecycle callback below to the activity created most recently, so the recreated
     * activity can be told apart from the first one.
     */
    private Activity created;

    /** Clearing the cache empties it (then says there was none); the dark switch recreates. */
    @Test
    public void clearCacheThenDarkTheme() throws IOException {
        MainActivity activity = Launch.main();
        // A 2048-byte file inside a subfolder makes the clear step remove nested content, not only
        // top-level files.
        File dir = new File(activity.getCacheDir(), "sub");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            out.write(new byte[2048]);
        }
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Launch.idle(500);

        activity.findViewById(R.id.lyt_clear_cache).performClick();
        // Zero entries means the subfolder itself was removed too, not just the file inside it.
        assertEquals(0, activity.getCacheDir().listFiles().length);
        assertEquals(activity.getString(R.string.msg_cache_cleared), ShadowToast.getTextOfLatestToast());
        // The cache is now empty, so a second press must report that there was nothing to clear.
        activity.findViewById(R.id.lyt_clear_cache).performClick();
        assertEquals(activity.getString(R.string.clearing_empty), ShadowToast.getTextOfLatestToast());

        // Registered before the theme click so the callback sees the activity the recreation
        // creates; only onActivityCreated records anything.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        activity.findViewById(R.id.btn_switch_theme).performClick();
        Launch.idle(1000);
        assertTrue(new SharedPref(activity).getIsDarkTheme());
        assertNotSame(activity, created);
        // the first commit lays a toolbar overlay on the activity's theme, so the window background
        // is no sign; the status bar colour comes from AppDarkTheme only
        TypedValue statusBar = new TypedValue();
        // Resolving with references followed leaves the colour value itself in data, which is then
        // compared with the dark status bar colour.
        created.getTheme().resolveAttribute(android.R.attr.statusBarColor, statusBar, true);
        assertEquals(ContextCompat.getColor(created, R.color.color_dark_status_bar), statusBar.data);
    }
}
