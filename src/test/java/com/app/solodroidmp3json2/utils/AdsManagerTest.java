package com.app.solodroidmp3json2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.AdsPref;
import com.app.solodroidmp3json2.models.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Saves ad settings with the given global switch and rewarded downloads on; AdsManager
     * instances built afterwards read them.
     */
    private static void adsOn(Activity activity, boolean status) {
        Ads ads = new Ads();
        ads.ad_status = status;
        ads.rewarded_audio_download = true;
        new AdsPref(activity).saveAds(ads);
    }

    /** Show requests that reached the ad SDK stand-in. */
    private static int interstitialShows() {
        // Counts every matching log item so far in the test, so callers compare the count before
        // and after a call.
        int shows = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            shows += item.msg.contains("show") ? 1 : 0;
        }
        return shows;
    }

    @Test
    public void interstitialShowsOnEveryNthCallOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        adsOn(activity, true);
        AdsManager adsManager = new AdsManager(activity);
        // With an interval of 3, only the third and sixth of seven calls show.
        adsManager.loadInterstitialAd(true, 3);
        List<Integer> shownAt = new ArrayList<>();
        for (int call = 1; call <= 7; call++) {
            int before = interstitialShows();
            adsManager.showInterstitialAd();
            if (interstitialShows() > before) {
                shownAt.add(call);
            }
        }
        assertEquals(Arrays.asList(3, 6), shownAt);

        // placement off, or ads off: no call reaches the SDK
        AdsManager placementOff = new AdsManager(activity);
        placementOff.loadInterstitialAd(false, 1);
        placementOff.showInterstitialAd();
        adsOn(activity, false);
        AdsManager adsOff = new AdsManager(activity);
        adsOff.loadInterstitialAd(true, 1);
        adsOff.showInterstitialAd();
        // The count stays at two, both from the loop, so neither of these calls added a show.
        assertEquals(2, interstitialShows());
    }

    @Test
    public void rewardedDownloadShowsTheSheetAndWatchingReportsTheError() {
        MainActivity activity = Launch.main();
        adsOn(activity, true);
        // rewardedStatus and a song id are set before the granted storage result for request 102,
        // which then opens the rewarded sheet.
        Constant.rewardedStatus = 1;
        Constant.RADIO_ID = "1";
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_watch_ad).performClick();
        Launch.idle(500);
        // Watching closes the sheet, and the rewarded error message must be visible in the window.
        assertFalse(sheet.isShowing());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.msg_rewarded_error)));
        // Constant is static and shared by later tests in the same JVM, so the flag is set back to
        // 0.
        Constant.rewardedStatus = 0;
    }

    private static boolean shows(View view, String text) {
        // Searches depth-first; a matching TextView returns whether it is shown, and a hidden
        // match lets the search go on to later views.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
