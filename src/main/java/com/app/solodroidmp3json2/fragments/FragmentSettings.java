/*
 * Sets up the settings screen: a theme switch, notification settings, the cache size with a clear
 * action, links to the privacy policy, more apps and the rating page, and an about dialog. The
 * theme choice is stored in SharedPref and takes effect by recreating MainActivity. The cache size
 * comes from a recursive walk of getCacheDir, done when the view is created and again after each
 * clear. The policy and more-apps links use the URLs that the launcher stored.
 */
package com.app.solodroidmp3json2.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.solodroidmp3json2.BuildConfig;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;

/**
 * Settings, added over the whole screen. Messages are toasts because this screen covers the view
 * that MainActivity's snackbars attach to.
 */
public class FragmentSettings extends Fragment {

    View rootView;
    private SwitchMaterial switchTheme;
    private TextView txtCacheSize;
    private ImageButton btnBack;
    private MainActivity activity;
    SharedPref sharedPref;

    public FragmentSettings() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        sharedPref = new SharedPref(activity);

        btnBack = rootView.findViewById(R.id.btn_back);
        // Back pops the top back-stack entry after 200 ms, the same way the search and add screens
        // do.
        btnBack.setOnClickListener(v -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }, 200L));

        // The state is set before the listener, so showing the screen does not recreate it.
        // recreate() runs MainActivity.onCreate again, where Tools.getTheme applies the theme; this
        // screen comes back on top from the saved back stack.
        switchTheme = rootView.findViewById(R.id.switch_theme);
        switchTheme.setChecked(sharedPref.getIsDarkTheme());
        switchTheme.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPref.setIsDarkTheme(isChecked);
            activity.recreate();
        });
        // The row's button flips the switch, which runs the same listener as touching the switch
        // itself.
        rootView.findViewById(R.id.btn_switch_theme).setOnClickListener(v -> switchTheme.setChecked(!switchTheme.isChecked()));

        // API 26 added a screen for an app's notification settings; older versions open the
        // app's details screen instead.
        rootView.findViewById(R.id.btn_notification).setOnClickListener(v -> {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            }
            startActivity(intent);
        });

        txtCacheSize = rootView.findViewById(R.id.txt_cache_size);
        showCacheSize();
        rootView.findViewById(R.id.lyt_clear_cache).setOnClickListener(v -> {
            File cacheDir = activity.getCacheDir();
            // The size is measured before deleting to choose the message: a cache of 0 bytes shows
            // the empty message and nothing is deleted.
            if (getDirSize(cacheDir) > 0) {
                deleteDirContent(cacheDir);
                Toast.makeText(activity, getString(R.string.msg_cache_cleared), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, getString(R.string.clearing_empty), Toast.LENGTH_SHORT).show();
            }
            // The size is measured again after deleting, so files that could not be removed still
            // count.
            showCacheSize();
        });

        // The URL is read at tap time, so it reflects the config stored last.
        rootView.findViewById(R.id.btn_privacy_policy).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPref.getPrivacyPolicyUrl()))));
        rootView.findViewById(R.id.btn_more).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPref.getMoreAppsUrl()))));
        // The store page is built from this app's package name at run time.
        rootView.findViewById(R.id.btn_rate).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()))));
        rootView.findViewById(R.id.btn_about).setOnClickListener(v -> showAboutDialog());

        return rootView;
    }

    private void showCacheSize() {
        String size = Formatter.formatShortFileSize(activity, getDirSize(activity.getCacheDir()));
        txtCacheSize.setText(getString(R.string.sub_setting_clear_cache_start) + " " + size + " " + getString(R.string.sub_setting_clear_cache_end));
    }

    /**
     * Total length of the files under the folder, subfolders included.
     */
    private long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null for a folder that is missing or can't be read, and that counts as
        // 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Each subfolder adds its own total and folder entries add nothing, so a
                    // 300-byte file beside a subfolder that holds a 200-byte file gives 500.
                    size += getDirSize(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * Deletes everything under the folder but keeps the folder itself.
     */
    private void deleteDirContent(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are deleted first, because File.delete removes a folder only when
                    // it is empty.
                    deleteDirContent(file);
                }
                // The result of delete is ignored, so a file that can't be deleted stays and the
                // loop moves on.
                file.delete();
            }
        }
    }

    private void showAboutDialog() {
        // Inflated with no parent, because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.dialog_about, null);
        TextView txtAppVersion = view.findViewById(R.id.txt_app_version);
        txtAppVersion.setText(getString(R.string.msg_about_version) + " " + BuildConfig.VERSION_NAME);
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.option_ok, null);
        dialog.show();
    }

}
