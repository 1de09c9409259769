package com.app.solodroidmp3json2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.services.MusicPlayerService;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written (issue 5)
public class Tools {

    Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    public static void getTheme(Context context) {
        SharedPref sharedPref = new SharedPref(context);
        if (sharedPref.getIsDarkTheme()) {
            context.setTheme(R.style.AppDarkTheme);
        } else {
            context.setTheme(R.style.AppTheme);
        }
    }

    public static void setNavigation(Activity activity) {
    }

    public static void darkNavigation(Activity activity) {
    }

    public static void lightNavigation(Activity activity) {
    }

    public static void setStatusBarColor(Activity activity, int color) {
    }

    public static void fullScreenMode(AppCompatActivity activity, boolean show) {
    }

    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, String title, boolean backButton) {
    }

    public static void darkToolbar(Activity activity, Toolbar toolbar) {
    }

    public static void tintMenuIcon(Context context, MenuItem item, int color) {
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void postDelayed(Runnable runnable, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }

    public static String milliSecondsToTimer(long milliseconds) {
        return "";
    }

    public static String formatSeconds(long seconds) {
        return "";
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        return 0;
    }

    public static long getSeekFromPercentage(int progress, long totalDuration) {
        return 0;
    }

    public static void htmlFormatter(WebView webView, String htmlData, boolean isDarkTheme) {
    }

    public static Bitmap blurImage(Activity activity, Bitmap bitmap) {
        return bitmap;
    }

    public static void setNativeAdStyle(Context context, LinearLayout nativeAdView, String style) {
    }

    public static void notificationOpenHandler(Activity activity, Intent intent) {
    }

    /**
     * Plays Constant.item_radio at the position, the way MainActivity.clickPlay does.
     */
    public void startRadioServices(Activity activity, int position) {
        ((MainActivity) activity).clickPlay(position);
    }

    public void stopRadioServices(Activity activity, int position) {
        Intent intent = new Intent(activity, MusicPlayerService.class);
        intent.setAction("com.app.solodroidmp3json2.stop");
        activity.startService(intent);
    }

    public void showBottomSheetDialog(Activity activity, Music music, String from, OnCompleteListener listener) {
    }

    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFrag(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
