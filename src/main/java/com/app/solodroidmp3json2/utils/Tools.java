/*
 * Gathers the app's shared UI helpers: theme and system-bar coloring driven by the dark-theme flag
 * in SharedPref, toolbar and menu setup, a connectivity check, time and progress math for the
 * player, lyric and image presentation, and the song action sheets. The static helpers read
 * SharedPref again on every call, so a theme switch applies on the next call with no cached state
 * to reset. The instance methods cast their Activity argument to MainActivity and drive its snack
 * bar, playback, download and playlist dialogs, so they may only be called from MainActivity. The
 * song sheet reads and writes song rows through DbSong and reads the shared playback state kept in
 * Constant.
 */
package com.app.solodroidmp3json2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterPlaylist;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.fragments.FragmentFavorite;
import com.app.solodroidmp3json2.models.Category;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.services.MusicPlayerService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Tools {

    /**
     * The extra of a notification's launch intent that carries a link to open.
     */
    public static final String EXTRA_LINK = "link";

    Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before the activity inflates its views, normally before setContentView, because
     * setTheme only affects views created after it; the style is chosen from the stored dark-theme
     * flag.
     */
    public static void getTheme(Context context) {
        SharedPref sharedPref = new SharedPref(context);
        if (sharedPref.getIsDarkTheme()) {
            context.setTheme(R.style.AppDarkTheme);
        } else {
            context.setTheme(R.style.AppTheme);
        }
    }

    /**
     * Picks one of the two bar schemes below from the stored flag; call it again after a theme
     * change, or after fullScreenMode(false), which leaves the navigation bar in its dimmed color.
     */
    public static void setNavigation(Activity activity) {
        if (new SharedPref(activity).getIsDarkTheme()) {
            darkNavigation(activity);
        } else {
            lightNavigation(activity);
        }
    }

    public static void darkNavigation(Activity activity) {
        colorBars(activity, R.color.color_dark_navigation, R.color.color_dark_status_bar, false);
    }

    /**
     * A white navigation bar gets dark buttons; the status bar keeps light icons on its dark color.
     */
    public static void lightNavigation(Activity activity) {
        colorBars(activity, R.color.color_light_navigation, R.color.color_light_status_bar, true);
    }

    /**
     * Sets both bar colors first and then the icon appearance through
     * WindowInsetsControllerCompat; lightNavigationBar true asks for dark navigation-bar buttons,
     * while status-bar icons are set light in both schemes.
     */
    private static void colorBars(Activity activity, int navigationColor, int statusBarColor, boolean lightNavigationBar) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationColor));
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.setAppearanceLightNavigationBars(lightNavigationBar);
        controller.setAppearanceLightStatusBars(false);
    }

    /**
     * Takes a resolved color value, not a color resource id as the helpers above do.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * On: the status bar is hidden and the navigation bar takes the dim color of the overlay shown
     * over the screen. Off: the status bar is back; the caller restores the bar colors.
     */
    public static void fullScreenMode(AppCompatActivity activity, boolean show) {
        Window window = activity.getWindow();
        if (show) {
            // FLAG_FULLSCREEN hides the status bar of this window until the clearFlags call in the
            // other branch removes the flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (new SharedPref(activity).getIsDarkTheme()) {
                window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.color_dialog_navigation_bar_dark));
            } else {
                window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.color_dialog_navigation_bar_light));
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The toolbar has to be installed as the support action bar first, because getSupportActionBar
     * returns null before that; with backButton true the up arrow is shown and can be clicked.
     */
    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, String title, boolean backButton) {
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(backButton);
            activity.getSupportActionBar().setHomeButtonEnabled(backButton);
        }
    }

    /**
     * Sets only the background and title colors; icon tints are left as the theme gives them.
     */
    public static void darkToolbar(Activity activity, Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_dark_toolbar));
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.color_white));
    }

    /**
     * The icon is wrapped and mutated before tinting so the tint stays on this item's drawable
     * instead of spreading to other drawables loaded from the same resource, which share their
     * state until mutated.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable drawable = DrawableCompat.wrap(item.getIcon()).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
        item.setIcon(drawable);
    }

    /**
     * True only when an active network exists and reports connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posting to the main looper lets the runnable touch views whatever thread calls this; the
     * Handler is not kept, so the post cannot be cancelled through this helper.
     */
    public static void postDelayed(Runnable runnable, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }

    /**
     * mm:ss, or h:mm:ss from one hour on: 3599000 gives "59:59", 3600000 gives "1:00:00".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Each unit is taken from the remainder of the larger one: 3725000 ms gives hours 1,
        // minutes 125000 / 60000 = 2 and seconds 5000 / 1000 = 5, so "1:02:05".
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;
        if (hours > 0) {
            // Locale.US keeps ASCII digits in the timer whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Always three two-digit fields: 3725 seconds gives "01:02:05"; hours are not capped, so
     * 360000 seconds gives "100:00:00".
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Both helpers round to the nearest value, so a percentage turned into a position and back
     * gives the same percentage. An unknown (0 or negative) duration gives 0.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying by 100.0 makes the division floating point, so short positions don't
        // truncate to 0: 30000 of 240000 ms is 12.5, rounded to 13.
        return (int) Math.round(currentDuration * 100.0 / totalDuration);
    }

    public static long getSeekFromPercentage(int progress, long totalDuration) {
        // The reverse of the example above: 13 percent of 240000 ms gives 31200 ms, and 31200 of
        // 240000 rounds back to 13.
        return Math.round(progress * (double) totalDuration / 100);
    }

    /**
     * Shows the lyric HTML on a transparent background, its text in the theme's text color.
     */
    public static void htmlFormatter(WebView webView, String htmlData, boolean isDarkTheme) {
        // The theme text color is written as a six-digit CSS hex color; the 0xFFFFFF mask drops
        // the alpha byte, so 0xFF212121 becomes "#212121".
        int textColor;
        if (isDarkTheme) {
            textColor = ContextCompat.getColor(webView.getContext(), R.color.color_dark_text);
        } else {
            textColor = ContextCompat.getColor(webView.getContext(), R.color.color_light_text);
        }
        String color = String.format("#%06X", 0xFFFFFF & textColor);
        // Wraps the fragment in a full document whose viewport meta lays the page out at device
        // width, so text wraps instead of being zoomed out; htmlData goes in unchanged, so its own
        // markup keeps working.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{color:" + color + ";background:transparent;margin:16px;line-height:1.5;}</style>"
                + "</head><body>" + htmlData + "</body></html>";
        // The view is made transparent as well as the page body, so the screen behind the lyrics
        // shows through both.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // loadDataWithBaseURL with a null base accepts the markup without URL encoding, and UTF-8
        // keeps non-ASCII lyrics intact.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * A blurred copy: the bitmap scaled down to a sixteenth and back up with filtering.
     */
    public static Bitmap blurImage(Activity activity, Bitmap bitmap) {
        // Each side is divided by 16 but kept at least 1 pixel, so bitmaps narrower than 16 still
        // scale; 1080x1920 becomes 67x120 and is then stretched back to 1080x1920, and the
        // filtering smears the pixels.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Colors the native ad container for the theme. The style itself picks the ad's template in
     * the ad SDK, which AdsManager.loadNativeAd receives.
     */
    public static void setNativeAdStyle(Context context, LinearLayout nativeAdView, String style) {
        // Only the container background is set, following the theme flag read at call time.
        if (new SharedPref(context).getIsDarkTheme()) {
            nativeAdView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_native_ad_background));
        } else {
            nativeAdView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_light_native_ad_background));
        }
    }

    /**
     * A launch intent from a notification with a link in EXTRA_LINK opens that link. The extra is
     * removed, so a recreated activity does not open it again.
     */
    public static void notificationOpenHandler(Activity activity, Intent intent) {
        // An empty link counts as no link, so nothing is started and the extra stays on the
        // intent.
        String link = intent.getStringExtra(EXTRA_LINK);
        if (link != null && !link.equals("")) {
            intent.removeExtra(EXTRA_LINK);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Plays Constant.item_radio at the position, the way MainActivity.clickPlay does.
     */
    public void startRadioServices(Activity activity, int position) {
        ((MainActivity) activity).clickPlay(position);
    }

    /**
     * Sends the stop action to MusicPlayerService through startService, which delivers it to the
     * running service.
     */
    public void stopRadioServices(Activity activity, int position) {
        Intent intent = new Intent(activity, MusicPlayerService.class);
        intent.setAction("com.app.solodroidmp3json2.stop");
        activity.startService(intent);
    }

    /**
     * The song sheet: favorite, playlist, download, share and report. From a playlist ("playlist"
     * while Constant.isPlaylist is set), the playlist action removes the song from
     * Constant.playlistId and then calls the listener. Each action dismisses the sheet.
     */
    public void showBottomSheetDialog(Activity activity, Music music, String from, OnCompleteListener listener) {
        // The cast comes first, so a caller that is not MainActivity fails with ClassCastException
        // before any view is built.
        MainActivity mainActivity = (MainActivity) activity;
        SharedPref sharedPref = new SharedPref(activity);
        DbSong dbSong = new DbSong(activity);

        // Inflated with no parent because the BottomSheetDialog supplies one when setContentView
        // runs at the end.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sheet_overflow, null);
        FrameLayout lytBottomSheet = view.findViewById(R.id.bottom_sheet);
        ImageView imgRadio = view.findViewById(R.id.sheet_radio_image);
        ImageView imgFavorite = view.findViewById(R.id.img_favorite);
        ImageView imgPlaylist = view.findViewById(R.id.img_playlist);
        TextView txtFavorite = view.findViewById(R.id.txt_favorite);
        TextView txtPlaylist = view.findViewById(R.id.txt_playlist);
        ImageView[] icons = {imgPlaylist, view.findViewById(R.id.img_download), view.findViewById(R.id.img_share), view.findViewById(R.id.img_report)};

        ((TextView) view.findViewById(R.id.sheet_radio_name)).setText(music.title);
        ((TextView) view.findViewById(R.id.sheet_category_name)).setText(music.category);
        // Spaces in the image URL are replaced by %20 so Glide gets a valid URL;
        // DiskCacheStrategy.ALL keeps both the downloaded and the cropped image on disk for later
        // sheets.
        Glide.with(activity)
                .load(music.image.replace(" ", "%20"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_thumbnail)
                .centerCrop()
                .into(imgRadio);

        // The favorite icon keeps its own colors, which tell its two states apart.
        int iconColor;
        if (sharedPref.getIsDarkTheme()) {
            lytBottomSheet.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_dark));
            iconColor = ContextCompat.getColor(activity, R.color.color_dark_icon);
        } else {
            lytBottomSheet.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_default));
            iconColor = ContextCompat.getColor(activity, R.color.color_light_icon);
        }

        // No favorite row for this song means it is not a favorite yet, so the entry offers adding
        // it.
        if (dbSong.getFavoriteRow(music.id).size() == 0) {
            imgFavorite.setImageResource(R.drawable.ic_menu_favorite_outline);
            txtFavorite.setText(R.string.favorite_add);
        } else {
            imgFavorite.setImageResource(R.drawable.ic_menu_favorite);
            txtFavorite.setText(R.string.favorite_remove);
        }

        // Both must hold: the caller says it is a playlist screen, and Constant.isPlaylist says a
        // playlist is open, so Constant.playlistId names the playlist the remove action deletes
        // from.
        boolean fromPlaylist = "playlist".equals(from) && Constant.isPlaylist;
        if (fromPlaylist) {
            imgPlaylist.setImageResource(R.drawable.ic_playlist_remove);
            txtPlaylist.setText(R.string.playlist_song_remove);
        } else {
            imgPlaylist.setImageResource(R.drawable.ic_playlist_add);
            txtPlaylist.setText(R.string.menu_playlist);
        }
        for (ImageView icon : icons) {
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        // The dialog style follows the same theme flag as the sheet background above.
        BottomSheetDialog dialog;
        if (sharedPref.getIsDarkTheme()) {
            dialog = new BottomSheetDialog(activity, R.style.SheetDialogDark);
        } else {
            dialog = new BottomSheetDialog(activity, R.style.SheetDialogLight);
        }

        // As MainActivity's favorite button: the playlist_id "0" row is the favorite.
        view.findViewById(R.id.btn_favorite).setOnClickListener(v -> {
            // The favorite state is queried again at click time rather than reusing what was read
            // when the sheet opened.
            List<Music> listRadio = dbSong.getFavoriteRow(music.id);
            if (listRadio.size() == 0) {
                // Every song field is stored in the row, not just the id.
                dbSong.addToPlaylist(music.id, music.title, music.category, music.image, music.lyric, music.url, music.type, "0", "1");
                mainActivity.showSnackBar(activity.getString(R.string.msg_favorite_added));
            } else if (listRadio.get(0).getId().equals(music.id)) {
                dbSong.removeFromFavorite(music.id);
                mainActivity.showSnackBar(activity.getString(R.string.msg_favorite_removed));
            }
            // Refreshes the favorites tab through its static instance so it shows the change at
            // once; this expects that fragment to have been created.
            FragmentFavorite.GetInstance().refreshFavorite();
            // The expanded player's star shows the current song's state.
            if (Constant.item_radio.size() > 0) {
                // Constant.position indexes Constant.item_radio; the size check keeps get from
                // failing when nothing has been queued for playback.
                mainActivity.changeFav(Constant.item_radio.get(Constant.position));
            }
            dialog.dismiss();
        });

        view.findViewById(R.id.btn_playlist).setOnClickListener(v -> {
            if (fromPlaylist) {
                // Deletes only this song's row in the open playlist; listener.onComplete runs only
                // in this branch, so the caller can reload its list, and the listener is not used
                // otherwise.
                dbSong.removeOneFromPlaylist(music.id, Constant.playlistId);
                mainActivity.showSnackBar(activity.getString(R.string.playlist_song_removed));
                listener.onComplete();
            } else {
                // The playlist picker is a dialog of its own, so dismissing this sheet afterwards
                // does not close it.
                showPlaylistSheet(mainActivity, music);
            }
            dialog.dismiss();
        });

        view.findViewById(R.id.btn_download).setOnClickListener(v -> {
            // The download target is passed through Constant's static fields, which startDownload,
            // or the permission callback later, reads; they must be set before either runs.
            Constant.RADIO_ID = music.id;
            Constant.FILE_NAME = music.title;
            Constant.FILE_URL = music.url;
            // When the permission has to be asked first, onRequestPermissionsResult starts it.
            if (mainActivity.verifyPermissions()) {
                mainActivity.startDownload();
            }
            dialog.dismiss();
        });

        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String subject = activity.getString(R.string.share_radio_text) + " - " + music.title;
            // The shared text is the song title followed by the app name and a store page link
            // built from this app's package name.
            String body = activity.getString(R.string.app_name) + " - " + "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + body);
            activity.startActivity(intent);
            dialog.dismiss();
        });

        view.findViewById(R.id.btn_report).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI lets only email apps take the report; the address
            // is read from SharedPref.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + sharedPref.getReportEmail()));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - " + activity.getString(R.string.menu_report) + ": " + music.title);
            // The body carries the title, category and stream URL so the report identifies the
            // song.
            intent.putExtra(Intent.EXTRA_TEXT, music.title + " (" + music.category + ")\n" + music.url);
            activity.startActivity(intent);
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Lists the playlists (the "new playlist" button adds one and the list follows); a pick adds
     * the song unless that playlist already has it.
     */
    private void showPlaylistSheet(MainActivity activity, Music music) {
        SharedPref sharedPref = new SharedPref(activity);
        DbSong dbSong = new DbSong(activity);
        DbPlaylist dbPlaylist = new DbPlaylist(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sheet_playlist, null);
        FrameLayout lytBottomSheet = view.findViewById(R.id.bottom_sheet);
        BottomSheetDialog dialog;
        if (sharedPref.getIsDarkTheme()) {
            lytBottomSheet.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_dark));
            dialog = new BottomSheetDialog(activity, R.style.SheetDialogDark);
        } else {
            lytBottomSheet.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_default));
            dialog = new BottomSheetDialog(activity, R.style.SheetDialogLight);
        }

        // A mutable copy held by the adapter, so the create callback below can clear and refill
        // this same list and notify the adapter instead of building a new one.
        List<Category> playlists = new ArrayList<>(dbPlaylist.getAllData());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_playlist);
        // Two columns, staggered so tiles of different heights pack vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        AdapterPlaylist adapterPlaylist = new AdapterPlaylist(activity, playlists);
        recyclerView.setAdapter(adapterPlaylist);

        adapterPlaylist.setOnItemClickListener((v, obj, position) -> {
            // Playlist rows are stored with the playlist's id and "0" as the last argument, where
            // the favorite row uses "0" and "1"; an existing row for this song and playlist means
            // it is already there.
            if (dbSong.getPlaylistRow(music.id, obj.id).size() == 0) {
                dbSong.addToPlaylist(music.id, music.title, music.category, music.image, music.lyric, music.url, music.type, obj.id, "0");
                activity.showSnackBar(activity.getString(R.string.playlist_added_success));
            } else {
                activity.showSnackBar(activity.getString(R.string.playlist_added_failed));
            }
            dialog.dismiss();
        });

        // The refresh runs when showCreatePlaylistDialog calls back; this sheet stays open, so the
        // new playlist can be picked at once.
        view.findViewById(R.id.btn_new_playlist).setOnClickListener(v -> activity.showCreatePlaylistDialog(() -> {
            playlists.clear();
            playlists.addAll(dbPlaylist.getAllData());
            adapterPlaylist.notifyDataSetChanged();
        }));

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFrag, so index i of each
     * belongs to the same page; add every page before handing the adapter to the pager, or call
     * notifyDataSetChanged afterwards.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED;
            // the neighbouring pages the pager keeps stay STARTED.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFrag(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance every time; FragmentPagerAdapter only asks for it when no
            // fragment for that position is already in the manager.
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
