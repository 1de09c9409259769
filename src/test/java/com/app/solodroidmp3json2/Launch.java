package com.app.solodroidmp3json2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbLabel;
import com.app.solodroidmp3json2.models.Category;
import com.app.solodroidmp3json2.models.Music;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app for a test. TEMPORARY: seeds the content as the launcher will store it, until the
 * launcher (issue 6) exists; then this starts from the launcher instead.
 */
public final class Launch {

    private Launch() {
    }

    public static MainActivity main() {
        Music a = new Music();
        a.id = "1"; a.title = "Morning Light"; a.category = "Pop"; a.url = "http://127.0.0.1:1/a.mp3";
        Music b = new Music();
        b.id = "2"; b.title = "Night Drive"; b.category = "Rock"; b.url = "http://127.0.0.1:1/b.mp3";
        new SharedPref(RuntimeEnvironment.getApplication()).savePostList(new ArrayList<>(Arrays.asList(a, b)));
        DbLabel dbLabel = new DbLabel(RuntimeEnvironment.getApplication());
        dbLabel.truncateTableCategory("label");
        List<Category> categories = Arrays.asList(new Category("1", "Pop", ""), new Category("2", "Rock", ""));
        dbLabel.addListCategory(categories, "label");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        return activity;
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
