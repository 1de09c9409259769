/*
 * Tests the splash launcher end to end: the shipped content fills the main screen's song and
 * category lists and stores the report address, a redirect_url sends the user to the redirect
 * screen, and unreadable JSON leaves previously stored songs in place. OtherJsonSplash swaps the
 * assets for a temporary zip holding only a content.json, so each test chooses the JSON the splash
 * reads.
 */
package com.app.solodroidmp3json2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.fragments.FragmentCategory;
import com.app.solodroidmp3json2.fragments.FragmentMusic;
import com.app.solodroidmp3json2.models.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /** The launcher reading another content JSON, given as an asset of its own. */
    public static class OtherJsonSplash extends ActivitySplash {
        /**
         * Static because Robolectric constructs the activity itself; launch sets it before each
         * build.
         */
        static String json;

        @Override
        public AssetManager getAssets() {
            try {
                // A new zip is written on every call; AssetManager looks for assets under an
                // assets/ folder inside the added path, so the entry keeps that prefix.
                File zip = File.createTempFile("content", ".zip");
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    out.putNextEntry(new ZipEntry("assets/content.json"));
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                AssetManager assets = new AssetManager();
                assets.addAssetPath(zip.getPath());
                return assets;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Intent launch(String json) {
        OtherJsonSplash.json = json;
        // Returns the intent the splash started, or null if none came within the wait in
        // Launch.next.
        return Launch.next(Robolectric.buildActivity(OtherJsonSplash.class).setup().get());
    }

    @Test
    public void launcherOpensMainWithTheShippedSongsAndCategories() {
        MainActivity activity = Launch.main();
        assertFalse(activity.isFinishing());
        // 8 songs and 3 categories are what the shipped JSON holds.
        assertEquals(8, list(activity, FragmentMusic.class).getAdapter().getItemCount());
        assertEquals(3, list(activity, FragmentCategory.class).getAdapter().getItemCount());
        assertEquals("support@example.com", new SharedPref(activity).getReportEmail());
    }

    private static RecyclerView list(MainActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // Lists are found by fragment class because both tabs use the same recycler_view
                // id; null comes back when that tab was never added.
                return f.requireView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void redirectUrlShowsTheRedirectScreen() {
        // A JSON holding only the app object with a redirect_url; the splash has to choose the
        // redirect screen over the main one.
        Intent intent = launch("{\"app\": {\"redirect_url\": \"https://www.example.com/new-app\"}}");
        assertEquals(ActivityRedirect.class.getName(), intent.getComponent().getClassName());

        ActivityRedirect redirect = Robolectric.buildActivity(ActivityRedirect.class, intent).setup().get();
        // The button opens the same URL through ACTION_VIEW.
        redirect.findViewById(R.id.btn_redirect).performClick();
        Intent view = shadowOf(redirect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/new-app", view.getDataString());
    }

    @Test
    public void unreadableJsonKeepsWhatWasStoredAndOpensMain() {
        Music song = new Music();
        song.title = "Stored Before";
        // Stored through the application context first, so the list exists in SharedPref before
        // the splash runs.
        new SharedPref(RuntimeEnvironment.getApplication()).savePostList(Collections.singletonList(song));

        // A truncated array cannot be parsed; the splash still opens the main screen and the
        // stored list stays as it was.
        Intent intent = launch("{\"songs\": [");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        List<Music> songs = new SharedPref(RuntimeEnvironment.getApplication()).getPostList();
        assertEquals(1, songs.size());
        assertEquals("Stored Before", songs.get(0).title);
    }

}
