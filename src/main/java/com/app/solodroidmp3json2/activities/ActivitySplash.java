/*
 * Runs once at launch: it parses the bundled content JSON on a background thread, copies the
 * categories, songs, app links and ad settings into SQLite and preferences, and then picks the
 * next screen. doInBackground does all the parsing and storing and hands the parsed config, or
 * null, to onPostExecute. onPostExecute chooses between the redirect screen and MainActivity and
 * closes the splash, so back does not return to it. The later screens read what is stored here.
 */
package com.app.solodroidmp3json2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.callbacks.CallbackConfig;
import com.app.solodroidmp3json2.database.prefs.AdsPref;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbLabel;
import com.app.solodroidmp3json2.utils.AsyncTaskExecutor;
import com.app.solodroidmp3json2.utils.Constant;
import com.app.solodroidmp3json2.utils.Tools;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Launcher: reads the content JSON shipped in the assets, stores it, then opens MainActivity, or
 * the redirect screen when the JSON names a redirect_url. A JSON that can't be read leaves what
 * was stored before and opens MainActivity.
 */
public class ActivitySplash extends AppCompatActivity {

    private static final String TAG = "ActivitySplash";
    private static final String CONTENT_JSON = "content.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.getTheme(this);
        setContentView(R.layout.activity_splash);
        // Loading starts right after the layout is set, so the splash view is on screen while the
        // JSON is read.
        new LoadContent().execute();
    }

    /**
     * Reads and stores off the main thread; the result is null when the JSON can't be read.
     */
    private class LoadContent extends AsyncTaskExecutor<Void, Void, CallbackConfig> {

        @Override
        protected CallbackConfig doInBackground(Void params) {
            CallbackConfig config;
            // try-with-resources closes the asset stream even when Gson throws, so a missing file
            // and malformed JSON both end in the catch.
            try (Reader reader = new InputStreamReader(getAssets().open(CONTENT_JSON), StandardCharsets.UTF_8)) {
                config = new Gson().fromJson(reader, CallbackConfig.class);
            } catch (Exception e) {
                Log.e(TAG, "content JSON not read: " + e);
                return null;
            }
            // Gson returns null rather than throwing for an empty document, so that case is
            // checked on its own.
            if (config == null) {
                return null;
            }

            DbLabel dbLabel = new DbLabel(getApplicationContext());
            // The label table is emptied before the insert, so a relaunch replaces the categories
            // instead of adding them a second time.
            dbLabel.truncateTableCategory("label");
            dbLabel.addListCategory(config.categories, "label");

            SharedPref sharedPref = new SharedPref(getApplicationContext());
            sharedPref.savePostList(config.songs);
            // The app and ads sections are optional, and a missing section leaves its earlier
            // stored values in place.
            if (config.app != null) {
                sharedPref.saveConfig(config.app.report_email, config.app.privacy_policy_url, config.app.more_apps_url, config.app.redirect_url);
            }
            if (config.ads != null) {
                new AdsPref(getApplicationContext()).saveAds(config.ads);
                // The rewarded flag is also copied into a static on Constant, which lasts only as
                // long as the process.
                Constant.rewardedStatus = config.ads.rewarded_status;
            }
            return config;
        }

        @Override
        protected void onPostExecute(CallbackConfig config) {
            // Only a non-empty redirect_url leads to the redirect screen; a null config from a
            // failed read always goes to MainActivity.
            if (config != null && config.app != null && !TextUtils.isEmpty(config.app.redirect_url)) {
                startActivity(new Intent(getApplicationContext(), ActivityRedirect.class));
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            finish();
        }
    }

}
