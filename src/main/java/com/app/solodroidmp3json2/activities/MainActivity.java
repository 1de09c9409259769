/*
 * Hosts the app's main screen: a four-page tabbed pager of fragments above a sliding-up panel,
 * whose collapsed mini player and expanded player share one set of playback controls, plus
 * in-layout exit and sleep-timer dialogs. Playback goes through MusicPlayerService. Taps fill the
 * static Constant.item_radio queue and Constant.position, then send action intents with
 * startService. Public methods such as changePlayPause, setBuffer, changeSongName and
 * changeAlbumArt repaint the player views from outside. Much state is shared through static
 * Constant fields and SharedPref settings. onCreate must call initComponent before themeColor,
 * setupToolbar and the dialog initializers, because they read the views it looks up. Downloads
 * pass through verifyPermissions, startDownload (an optional rewarded-ad gate) and
 * onPermissionGranted before DownloadManager enqueues the file.
 */
package com.app.solodroidmp3json2.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.database.prefs.AdsPref;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbRewarded;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.fragments.FragmentCategory;
import com.app.solodroidmp3json2.fragments.FragmentCategoryDetails;
import com.app.solodroidmp3json2.fragments.FragmentFavorite;
import com.app.solodroidmp3json2.fragments.FragmentMusic;
import com.app.solodroidmp3json2.fragments.FragmentPlaylist;
import com.app.solodroidmp3json2.fragments.FragmentPlaylistAdd;
import com.app.solodroidmp3json2.fragments.FragmentSearch;
import com.app.solodroidmp3json2.fragments.FragmentSettings;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.models.Rewarded;
import com.app.solodroidmp3json2.services.MusicPlayerService;
import com.app.solodroidmp3json2.utils.AdsManager;
import com.app.solodroidmp3json2.utils.Constant;
import com.app.solodroidmp3json2.utils.OnCompleteListener;
import com.app.solodroidmp3json2.utils.PaletteUtils;
import com.app.solodroidmp3json2.utils.RelativePopupWindow;
import com.app.solodroidmp3json2.utils.RtlViewPager;
import com.app.solodroidmp3json2.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.solodroid.ads.sdk.format.AppOpenAd;
import com.solodroid.push.sdk.provider.OneSignalPush;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Implements DefaultLifecycleObserver so that onStart(LifecycleOwner) receives this activity's own
 * lifecycle events once onCreate registers it as an observer; the app-open ad is shown from there.
 */
public class MainActivity extends AppCompatActivity implements DefaultLifecycleObserver {

    /**
     * Sleep-timer length in minutes, written by the timer dialog's seek bar and read when Set is
     * pressed. It starts at 1, so pressing Set before moving the bar starts a one-minute (60 s)
     * countdown. Being static, it keeps its value across activity instances.
     */
    public static long minutes = 1;
    private static final String TAG = "MainActivity";
    private Toolbar toolbar;
    Tools tools;
    AdsPref adsPref;
    AppBarLayout appBarLayout;
    TabLayout tabLayout;
    TabLayout tabLayoutPlayer;
    private ViewPager viewPager;
    private RtlViewPager viewPagerRTL;
    CoordinatorLayout parentView;
    FragmentManager fragmentManager;
    AdsManager adsManager;
    MaterialCardView cardMiniPlayer;
    ImageView imgMusicBackground;
    ProgressBar progressBarCollapse;
    ImageView imgRadioSmall;
    ImageView imgAlbumArtSmall;
    ImageButton imgPrevious;
    ImageButton imgPreviousExpand;
    ImageButton imgNext;
    ImageButton imgNextExpand;
    ImageButton imgPlay;
    ImageButton imgShare;
    ImageButton imgTimer;
    ImageButton imgVolume;
    ImageButton imgFavorite;
    ImageButton imgCollapse;
    ImageButton imgOverflow;
    ImageButton imgRepeat;
    ImageButton imgShuffle;
    TextView txtRadioName;
    TextView txtMetadata;
    TextView txtMetadataExpand;
    MaterialButton fabPlayExpand;
    EqualizerView equalizerView;
    ProgressBar progressBar;
    AppCompatSeekBar seekBarSong;
    ImageView imgRadioLarge;
    ImageView imgAlbumArtLarge;
    TextView txtRadioNameExpand;
    TextView txtDuration;
    TextView txtTotalDuration;
    RelativeLayout lytSeekBar;
    LinearLayout lytPlayerExpand;
    LinearLayout lytPlayCollapse;
    LinearLayout lytCollapse;
    LinearLayout lytCollapseColor;
    /**
     * Tracks whether the panel last reached the fully expanded offset. onPanelSlide uses it to
     * choose which layout to keep visible while fading between the two.
     */
    Boolean isExpand = false;
    /**
     * Posts the `run` runnable once a second to refresh the seek bar. The no-argument Handler
     * binds to the thread that creates the activity, which is the main thread, so the posted work
     * may touch views.
     */
    Handler seekHandler = new Handler();
    Handler handler = new Handler();
    RelativeLayout lytExpand;
    RelativeLayout lytDrag;
    View bgLine;
    View lytMusicScreen;
    DbSong dbSong;
    DbPlaylist dbPlaylist;
    SlidingUpPanelLayout slidingUpPanelLayout;
    SharedPref sharedPref;
    DbRewarded dbRewarded;
    /**
     * Files in folderPath whose names contain Constant.FILE_NAME. onPermissionGranted fills it to
     * decide whether the current track has already been downloaded.
     */
    List<File> list = null;
    /**
     * Target download folder, built by setFolderPath in onCreate. It must be set before
     * onPermissionGranted runs, because that method dereferences it.
     */
    File folderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever Tools.getTheme applies to the activity is
        // already in place when the layout is inflated.
        Tools.getTheme(this);
        setContentView(R.layout.activity_main);
        sharedPref = new SharedPref(this);
        dbSong = new DbSong(this);
        dbPlaylist = new DbPlaylist(this);
        adsPref = new AdsPref(this);
        dbRewarded = new DbRewarded(this);
        tools = new Tools(this);
        Tools.setNavigation(this);
        // seekBarUpdate only touches the views while this flag is true, and onDestroy clears it.
        // Once the activity is gone, the self-rescheduling seek loop stops updating views.
        Constant.isApplicationOpen = true;
        adsPref.setIsOpenAd(true);
        // Order matters here. initComponent looks up every player view that themeColor and
        // setupToolbar later recolor, and it wires the listeners that depend on them.
        initComponent();
        themeColor();
        setupToolbar();

        // The ads manager is created here, after the views exist and before initExitDialog, which
        // calls adsManager.loadNativeAd. Moving initExitDialog above this line would dereference a
        // null field.
        adsManager = new AdsManager(this);
        adsManager.initializeAd();
        adsManager.updateConsentStatus();
        adsManager.loadAppOpenAd(adsPref.getIsAppOpenAdOnResume());
        adsManager.loadBannerAd(adsPref.getIsBannerHome());
        // The first callback records the reward: it sets Constant.isRewarded and stores
        // Constant.RADIO_ID in dbRewarded, so later downloads of that item skip the ad. The second
        // callback starts the download only if that flag was set, then clears it, so each earned
        // reward yields at most one download.
        adsManager.loadRewardedAd(adsPref.getIsRewardedAudioDownload(), () -> {
            Constant.isRewarded = true;
            dbRewarded.addRewarded(Constant.RADIO_ID);
        }, () -> {
            if (Constant.isRewarded) {
                onPermissionGranted();
                Constant.isRewarded = false;
            }
        });
        // The interstitial is loaded with the configured interval. Only the interval passed here,
        // read from AdsPref, governs how often it may appear.
        adsManager.loadInterstitialAd(adsPref.getIsInterstitialAudioList(), adsPref.getInterstitialAdInterval());

        // Passes the launch intent to the notification handler, so a notification tap that opened
        // the activity is acted on at startup.
        Tools.notificationOpenHandler(this, getIntent());

        // appUpdateManager has to exist before inAppUpdate, which calls getAppUpdateInfo on it
        // straight away.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        inAppUpdate();

        // Each onCreate either advances the review counter or, past the threshold, asks Play for
        // the in-app review flow.
        inAppReview();

        // Computes folderPath now, before any download path can reach onPermissionGranted.
        setFolderPath();

        // Both dialog initializers must run before the back button or the timer button is used,
        // because onBackPressed and the timer click read lytDialogExit and lytDialogTimer.
        initExitDialog();

        initTimerDialog();

        new OneSignalPush.Builder(this).requestNotificationPermission();

        // Registers the activity as an observer of its own lifecycle, which is what makes the
        // onStart(LifecycleOwner) override fire.
        getLifecycle().addObserver(this);
    }

    /**
     * Download/<app_name>/, the same folder downloadAudio writes to.
     */
    private void setFolderPath() {
        folderPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + getString(R.string.app_name) + File.separator);
    }

    /**
     * Delegates to AdsManager. onItemRadioClick calls this on every item tap, and the interval
     * passed at load time governs how often an ad actually appears.
     */
    public void showInterstitialAd() {
        adsManager.showInterstitialAd();
    }

    /**
     * Snackbars anchor to the coordinator layout, so this must not be called before initComponent
     * has set parentView.
     */
    public void showSnackBar(String message) {
        Snackbar.make(parentView, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Looks up the views, builds the tabs and pager, and wires every player control, the seek bar,
     * the sliding panel and the player/lyrics tabs. Buffering later removes several of these click
     * listeners and setBuffer(false) reinstalls copies, so a change to a listener here must also
     * be made there.
     */
    public void initComponent() {
        parentView = findViewById(R.id.coordinator_view);
        toolbar = findViewById(R.id.toolbar);
        Tools.setupToolbar(this, toolbar, getString(R.string.app_name), false);
        bgLine = findViewById(R.id.bg_line);
        // In the light theme, the toolbar popup gets the light overlay and the divider line is
        // black. In the dark theme, the toolbar is darkened and the line is white. themeColor
        // later sets the line colour again.
        if (!sharedPref.getIsDarkTheme()) {
            toolbar.setPopupTheme(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Light);
            bgLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        } else {
            Tools.darkToolbar(this, toolbar);
            toolbar.getContext().setTheme(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark);
            bgLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_white));
        }

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPagerRTL = findViewById(R.id.view_pager_rtl);
        fragmentManager = getSupportFragmentManager();
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        lytMusicScreen = findViewById(R.id.layout_music_player);
        cardMiniPlayer = findViewById(R.id.card_mini_player);
        imgMusicBackground = findViewById(R.id.img_music_background);
        // setupTabLayout only posts its work, so by the time the tabs are bound, setupViewPager on
        // the next line has already given the pager its adapter.
        setupTabLayout();
        setupViewPager(viewPager, viewPagerRTL);
        progressBarCollapse = findViewById(R.id.progress_bar_collapse);
        imgShare = findViewById(R.id.img_share);
        imgTimer = findViewById(R.id.img_timer);
        imgRadioSmall = findViewById(R.id.img_radio_small);
        imgAlbumArtSmall = findViewById(R.id.img_album_art_small);
        imgPrevious = findViewById(R.id.img_player_previous);
        imgPreviousExpand = findViewById(R.id.img_previous_expand);
        imgNext = findViewById(R.id.img_player_next);
        imgNextExpand = findViewById(R.id.img_next_expand);
        imgPlay = findViewById(R.id.img_player_play);
        imgFavorite = findViewById(R.id.img_favorite);
        imgVolume = findViewById(R.id.img_volume);
        imgCollapse = findViewById(R.id.img_collapse);
        imgOverflow = findViewById(R.id.img_overflow);
        imgShuffle = findViewById(R.id.img_shuffle);
        imgRepeat = findViewById(R.id.img_repeat);
        txtRadioName = findViewById(R.id.txt_radio_name);
        txtMetadata = findViewById(R.id.txt_metadata);
        // Selecting the TextView lets a marquee-ellipsized title scroll. The expanded metadata
        // text below is selected for the same reason.
        txtMetadata.setSelected(true);
        fabPlayExpand = findViewById(R.id.fab_play);
        equalizerView = findViewById(R.id.equalizer_view);
        progressBar = findViewById(R.id.progress_bar);
        seekBarSong = findViewById(R.id.seek_bar_song);
        imgRadioLarge = findViewById(R.id.img_radio_large);
        imgAlbumArtLarge = findViewById(R.id.img_album_art_large);
        txtRadioNameExpand = findViewById(R.id.txt_radio_name_expand);
        txtMetadataExpand = findViewById(R.id.txt_metadata_expand);
        txtMetadataExpand.setSelected(true);
        txtDuration = findViewById(R.id.txt_song_duration);
        txtTotalDuration = findViewById(R.id.txt_total_duration);
        lytSeekBar = findViewById(R.id.lyt_song_seek_bar);
        lytPlayerExpand = findViewById(R.id.lyt_player_expand);
        lytPlayCollapse = findViewById(R.id.lyt_play_collapse);
        lytCollapse = findViewById(R.id.lyt_collapse);
        lytCollapseColor = findViewById(R.id.lyt_collapse_color);
        lytExpand = findViewById(R.id.lyt_expand);
        lytDrag = findViewById(R.id.lyt_drag);

        // With no connection at start-up, the player shows the app name and an offline message
        // until changeText or updatePlayerView replaces them.
        if (!Tools.isConnect(this)) {
            txtRadioName.setText(getResources().getString(R.string.app_name));
            txtMetadata.setText(getResources().getString(R.string.internet_not_connected));
            txtRadioNameExpand.setText(getResources().getString(R.string.app_name));
            txtMetadataExpand.setText(getResources().getString(R.string.internet_not_connected));
        }

        // Brings the buttons and seek bar in line with a service that may already be running, for
        // example when the activity is recreated while music keeps playing.
        setIfPlaying();

        seekBarSong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the finger is lifted, not on every progress change. The bar's
            // percentage is converted to a position in milliseconds against the player's duration.
            // Any exception, including a missing player, is printed and the seek is skipped.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                try {
                    Constant.exoPlayer.seekTo((int) Tools.getSeekFromPercentage(currentProgress, Constant.exoPlayer.getDuration()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A tap anywhere on the collapsed bar expands the panel. imgCollapse does the reverse.
        lytCollapse.setOnClickListener(view -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED));

        // Setting a listener makes the layout clickable, so taps on the expanded player are
        // consumed here and do not fall through to the content behind the panel.
        lytExpand.setOnClickListener(view -> {
        });

        // Only lytDrag starts a panel drag, so the seek bar and buttons inside the panel keep
        // their own touch handling.
        slidingUpPanelLayout.setDragView(lytDrag);

        // The drag handle appears 3000 ms after start-up.
        Tools.postDelayed(() -> lytDrag.setVisibility(View.VISIBLE), 3000);

        slidingUpPanelLayout.setShadowHeight(0);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            // Cross-fades the two player layouts with the drag offset, where 0 is collapsed and 1
            // is fully expanded. At offset 0.25 the collapsed bar has alpha 0.75 and the expanded
            // layout has alpha 0.25. The ends of the range hide whichever layout is not needed and
            // update isExpand.
            @Override
            public void onPanelSlide(View view, float slideOffset) {
                if (slideOffset == 0) {
                    isExpand = false;
                    lytExpand.setVisibility(View.GONE);
                } else if (slideOffset > 0 && slideOffset < 1) {
                    if (isExpand) {
                        lytCollapse.setVisibility(View.VISIBLE);
                        lytExpand.setAlpha(slideOffset);
                    } else {
                        lytExpand.setVisibility(View.VISIBLE);
                        lytExpand.setAlpha(0 + slideOffset);
                    }
                    lytCollapse.setAlpha(1 - slideOffset);
                } else {
                    isExpand = true;
                    lytCollapse.setVisibility(View.GONE);
                }
            }

            // Runs when a drag settles. Expanding applies the cached artwork gradient and
            // refreshes the favorite star. Collapsing restores the themed navigation styling.
            // Constant.isPlayerExpanded records the state so artwork loads know whether to recolor
            // the status bar.
            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    lytExpand.setVisibility(View.VISIBLE);
                    lytCollapse.setVisibility(View.GONE);
                    // Constant.colorBitmap is the gradient saved by the most recent artwork load
                    // in changeText or updatePlayerView. It may still be null if no artwork has
                    // loaded, and changePlayerBackground skips the palette step in that case.
                    changePlayerBackground(Constant.colorBitmap, true);
                    Constant.isPlayerExpanded = true;
                    // Guards against an empty queue, where Constant.position has no item to look
                    // up.
                    if (Constant.item_radio.size() > 0) {
                        changeFav(Constant.item_radio.get(Constant.position));
                    }
                    Log.d(TAG, "expanded");
                }
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    lytExpand.setVisibility(View.GONE);
                    lytCollapse.setVisibility(View.VISIBLE);
                    if (sharedPref.getIsDarkTheme()) {
                        Tools.darkNavigation(MainActivity.this);
                    } else {
                        Tools.lightNavigation(MainActivity.this);
                    }
                    Constant.isPlayerExpanded = false;
                    Log.d(TAG, "collapsed");
                }
            }

        });

        // Play/pause is refused with a snackbar when offline. Otherwise clickPlay decides between
        // starting the current item and toggling pause.
        imgPlay.setOnClickListener(view -> {
            if (!Tools.isConnect(this)) {
                showSnackBar(getString(R.string.internet_not_connected));
            } else {
                clickPlay(Constant.position);
            }
        });

        fabPlayExpand.setOnClickListener(view -> {
            if (!Tools.isConnect(this)) {
                showSnackBar(getString(R.string.internet_not_connected));
            } else {
                clickPlay(Constant.position);
            }
        });

        // Next and previous buttons in both layouts send the same service actions through
        // togglePlayPosition.
        imgNext.setOnClickListener(view -> togglePlayPosition(true));

        imgNextExpand.setOnClickListener(view -> togglePlayPosition(true));

        imgPrevious.setOnClickListener(view -> togglePlayPosition(false));

        imgPreviousExpand.setOnClickListener(view -> togglePlayPosition(false));

        // Opens the timer dialog only when it is not already showing, so a second tap does not
        // replay the slide-up animation.
        imgTimer.setOnClickListener(view -> {
            if (lytDialogTimer.getVisibility() != View.VISIBLE) {
                showTimerDialog(true);
            }
        });

        // Shares a plain-text message built from the current item's title and the app's store
        // page. With an empty queue the tap does nothing.
        imgShare.setOnClickListener(view -> {
            if (Constant.item_radio.size() > 0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String subject = getString(R.string.share_radio_text) + " - " + Constant.item_radio.get(Constant.position).title;
                String body = getString(R.string.app_name) + " - " + "http://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + body);
                startActivity(intent);
            }
        });

        imgCollapse.setOnClickListener(view -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));

        // Opens the shared bottom-sheet menu for the current item, passing an empty string and a
        // completion callback that does nothing.
        imgOverflow.setOnClickListener(view -> {
            if (Constant.item_radio.size() > 0) {
                tools.showBottomSheetDialog(MainActivity.this, Constant.item_radio.get(Constant.position), "", () -> {
                });
            }
        });

        imgVolume.setOnClickListener(view -> changeVolume());

        // Offline taps, or taps with an empty queue, do nothing. With no favorite row, the current
        // item is added; otherwise it is removed if the first row matches. The favorite adapter is
        // updated in both cases.
        imgFavorite.setOnClickListener(view -> {
            if (Tools.isConnect(this) && Constant.item_radio.size() > 0) {
                Music radio = Constant.item_radio.get(Constant.position);
                List<Music> listRadio = dbSong.getFavoriteRow(radio.id);
                if (listRadio.size() == 0) {
                    dbSong.addToPlaylist(radio.id, radio.title, radio.category, radio.image, radio.lyric, radio.url, radio.type, "0", "1");
                    imgFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_white));
                    showSnackBar(getString(R.string.msg_favorite_added));
                    FragmentFavorite.adapterMusic.updateData();
                } else {
                    if (listRadio.get(0).getId().equals(radio.id)) {
                        dbSong.removeFromFavorite(radio.id);
                        imgFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_outline));
                        showSnackBar(getString(R.string.msg_favorite_removed));
                        FragmentFavorite.adapterMusic.updateData();
                    }
                }
                // Index 2 is FragmentFavorite in setupViewPager's page order. The favorites list
                // is also refreshed when that tab is the one in view.
                if (viewPager.getCurrentItem() == 2) {
                    FragmentFavorite.GetInstance().refreshFavorite();
                }
            }
        });

        // Alpha 255 draws the icon fully opaque to show the mode is on, and 128 draws it at about
        // half opacity to show it is off. onResume and updateShuffleButton repeat this mapping.
        if (sharedPref.getIsShuffle()) {
            imgShuffle.setImageAlpha(255);
        } else {
            imgShuffle.setImageAlpha(128);
        }
        // Each tap flips the stored shuffle preference and then updates the icon to match. Repeat
        // below works the same way.
        imgShuffle.setOnClickListener(view -> {
            if (sharedPref.getIsShuffle()) {
                sharedPref.setIsShuffle(false);
                imgShuffle.setImageAlpha(128);
            } else {
                sharedPref.setIsShuffle(true);
                imgShuffle.setImageAlpha(255);
            }
        });

        if (sharedPref.getIsRepeat()) {
            imgRepeat.setImageAlpha(255);
        } else {
            imgRepeat.setImageAlpha(128);
        }
        imgRepeat.setOnClickListener(view -> {
            if (sharedPref.getIsRepeat()) {
                sharedPref.setIsRepeat(false);
                imgRepeat.setImageAlpha(128);
            } else {
                sharedPref.setIsRepeat(true);
                imgRepeat.setImageAlpha(255);
            }
        });

        tabLayoutPlayer = findViewById(R.id.tab_layout_player);

        // Tab 0 of the player's inner tab bar shows the player controls and tab 1 shows the
        // lyrics. selectTabPlayer forces tab 0.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        showPlayer(true);
                        break;
                    case 1:
                        showPlayer(false);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayoutPlayer.addOnTabSelectedListener(onTabSelectedListener);

    }

    public void selectTabPlayer() {
        // Selecting tab 0 fires the tab listener, which calls showPlayer(true), so the controls
        // come back after lyrics were showing.
        tabLayoutPlayer.selectTab(tabLayoutPlayer.getTabAt(0), true);
    }

    public void showPlayer(boolean isPlayer) {
        // The two layouts are looked up on every call and toggled so that exactly one of them is
        // visible.
        LinearLayout lytPlayer = findViewById(R.id.lyt_player);
        LinearLayout lytLyric = findViewById(R.id.lyt_lyric);
        if (isPlayer) {
            lytPlayer.setVisibility(View.VISIBLE);
            lytLyric.setVisibility(View.GONE);
        } else {
            lytPlayer.setVisibility(View.GONE);
            lytLyric.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binding the tabs is deferred with a post followed by a 10 ms delay, so it runs after the
     * first layout pass and after the pager has its adapter. The main content stays hidden until
     * then, and the icons are set only after setupWithViewPager has created the tabs.
     */
    private void setupTabLayout() {
        tabLayout.post(() -> Tools.postDelayed(() -> {
            findViewById(R.id.lyt_main_content).setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
            showTabIcons(true);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }, 10));
        if (sharedPref.getIsDarkTheme()) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dark_background));
        } else {
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_background));
        }
    }

    private void showTabIcons(boolean icon) {
        if (icon) {
            // The icon order must match the fragment order in setupViewPager (music, category,
            // favorite, playlist). The loop indexes this array by tab position.
            int[] tabIcons = {R.drawable.ic_tab_music, R.drawable.ic_tab_category, R.drawable.ic_tab_favorite, R.drawable.ic_playlist_add};
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout.getTabAt(i) != null) {
                    tabLayout.getTabAt(i).setIcon(tabIcons[i]);
                }
            }
        }
    }

    /**
     * Builds the four top-level pages. The order fixes the tab indices that other code relies on:
     * 2 for favorites in the favorite handler and 3 for playlists in onBackPressed.
     */
    private void setupViewPager(ViewPager viewPager, RtlViewPager viewPagerRTL) {
        Tools.ViewPagerAdapter adapter = new Tools.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new FragmentMusic(), getString(R.string.title_nav_home));
        adapter.addFrag(new FragmentCategory(), getString(R.string.title_nav_category));
        adapter.addFrag(new FragmentFavorite(), getString(R.string.title_nav_favorite));
        adapter.addFrag(new FragmentPlaylist(), getString(R.string.title_nav_playlist));

        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (4), so every page's fragment stays attached
        // instead of being destroyed and rebuilt when the user swipes away from it.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setVisibility(View.VISIBLE);
    }

    public void onCreatePlaylistButtonClicked(OnCompleteListener listener) {
        showCreatePlaylistDialog(listener);
    }

    /**
     * Inflates a dialog for naming a new playlist. A watcher enables Create only while the trimmed
     * text is non-empty, and makes the dialog non-cancelable while any text is present so an
     * outside tap or back press cannot discard it. On success, the playlist is stored and the
     * caller's listener is told to refresh.
     */
    public void showCreatePlaylistDialog(OnCompleteListener listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_create_playlist, null);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(dialogView);

        EditText editTextPlaylistTitle = dialogView.findViewById(R.id.edt_playlist_title);
        Button btnCreate = dialogView.findViewById(R.id.btn_create_playlist);
        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        if (sharedPref.getIsDarkTheme()) {
            btnClose.setColorFilter((ContextCompat.getColor(this, R.color.color_dark_icon)));
        } else {
            btnClose.setColorFilter((ContextCompat.getColor(this, R.color.color_light_icon)));
        }

        AlertDialog alertDialog = dialogBuilder.create();
        editTextPlaylistTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() != 0) {
                    btnCreate.setEnabled(true);
                    alertDialog.setCancelable(false);
                } else {
                    btnCreate.setEnabled(false);
                    alertDialog.setCancelable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnCreate.setOnClickListener(v -> {
            String playlistTitle = editTextPlaylistTitle.getText().toString();
            if (!playlistTitle.equals("")) {
                // The playlist id is the current time in milliseconds as a string, so two
                // playlists created in different milliseconds get different ids.
                dbPlaylist.createPlaylist(String.valueOf(System.currentTimeMillis()), playlistTitle, "none");
                listener.onComplete();
                showSnackBar(getString(R.string.msg_playlist_created));
            } else {
                showSnackBar(getString(R.string.msg_playlist_failed));
            }
            alertDialog.dismiss();
        });

        // The close button dismisses after 200 ms instead of at once.
        btnClose.setOnClickListener(v -> Tools.postDelayed(alertDialog::dismiss, 200));
        alertDialog.show();
    }

    /**
     * Shows a dialog prefilled with the current title for renaming a playlist.
     * Constant.PLAYLIST_TITLE is cleared first, so it holds the new title only after a successful
     * rename, and the listener runs only then.
     */
    public void showUpdatePlaylistDialog(String playlistId, String playlistTitle, OnCompleteListener listener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_update_playlist, null);

        Constant.PLAYLIST_TITLE = "";

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(dialogView);

        EditText editTextPlaylistTitle = dialogView.findViewById(R.id.edt_playlist_title);
        // The text is set before the watcher is attached, so prefilling does not trigger the
        // watcher.
        editTextPlaylistTitle.setText(playlistTitle);

        Button btnUpdate = dialogView.findViewById(R.id.btn_update_playlist);
        ImageButton btnClose = dialogView.findViewById(R.id.btn_close);
        if (sharedPref.getIsDarkTheme()) {
            btnClose.setColorFilter((ContextCompat.getColor(this, R.color.color_dark_icon)));
        } else {
            btnClose.setColorFilter((ContextCompat.getColor(this, R.color.color_light_icon)));
        }

        AlertDialog alertDialog = dialogBuilder.create();
        editTextPlaylistTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() != 0) {
                    btnUpdate.setEnabled(true);
                    alertDialog.setCancelable(false);
                } else {
                    btnUpdate.setEnabled(false);
                    alertDialog.setCancelable(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnUpdate.setOnClickListener(v -> {
            String NewPlaylistTitle = editTextPlaylistTitle.getText().toString();
            // An empty title closes the dialog without changing anything or calling the listener.
            if (!NewPlaylistTitle.equals("")) {
                dbPlaylist.updatePlaylistTitle(playlistId, NewPlaylistTitle);
                Constant.PLAYLIST_TITLE = NewPlaylistTitle;
                listener.onComplete();
                Snackbar.make(parentView, getString(R.string.msg_playlist_updated), Snackbar.LENGTH_SHORT).show();
            }
            alertDialog.dismiss();
        });

        btnClose.setOnClickListener(v -> Tools.postDelayed(alertDialog::dismiss, 200));
        alertDialog.show();
    }

    /**
     * Sends a next or previous action to MusicPlayerService. If no service instance exists yet,
     * one is created and initialized with the current queue item first, so the service has a
     * starting point to move from. An empty queue makes the tap a no-op.
     */
    private void togglePlayPosition(Boolean next) {
        if (Constant.item_radio.size() > 0) {

            if (MusicPlayerService.getInstance() == null) {
                MusicPlayerService.createInstance().initializeRadio(MainActivity.this, Constant.item_radio.get(Constant.position));
            }

            Intent intent = new Intent(MainActivity.this, MusicPlayerService.class);
            if (next) {
                intent.setAction("com.app.solodroidmp3json2.next");
            } else {
                intent.setAction("com.app.solodroidmp3json2.prev");
            }
            startService(intent);
        }
    }

    /**
     * Chooses the service action for a tap on the given queue index. Example with queue [A, B]
     * while A plays: clickPlay(1) initializes B and sends "play", while clickPlay(0) sends
     * "togglepause". If no item is playing, or no service instance exists yet, the item is
     * initialized and "play" is sent.
     */
    public void clickPlay(int position) {
        // The position is stored before the emptiness check, so Constant.position changes even
        // when the queue is empty.
        Constant.position = position;
        if (Constant.item_radio != null && Constant.item_radio.size() > 0) {
            Music radio = Constant.item_radio.get(Constant.position);

            Intent intent = new Intent(MainActivity.this, MusicPlayerService.class);
            if (MusicPlayerService.getInstance() != null) {
                if (MusicPlayerService.getInstance().getPlayingRadioStation() != null) {
                    if (!radio.id.equals(MusicPlayerService.getInstance().getPlayingRadioStation().id)) {
                        MusicPlayerService.getInstance().initializeRadio(MainActivity.this, radio);
                        intent.setAction("com.app.solodroidmp3json2.play");
                    } else {
                        intent.setAction("com.app.solodroidmp3json2.togglepause");
                    }
                } else{
                    MusicPlayerService.getInstance().initializeRadio(MainActivity.this, radio);
                    intent.setAction("com.app.solodroidmp3json2.play");
                }
            } else {
                MusicPlayerService.createInstance().initializeRadio(MainActivity.this, radio);
                intent.setAction("com.app.solodroidmp3json2.play");
            }
            startService(intent);
        }
    }

    /**
     * Redraws the controls for the playing or paused state. Constant.isPlaying is written first
     * because changeText reads it to decide whether to overwrite the metadata line. The playing
     * branch dereferences MusicPlayerService.getInstance(), so callers must pass true only while a
     * service instance exists.
     */
    public void changePlayPause(Boolean play) {
        Constant.isPlaying = play;
        if (play) {
            Music radio = MusicPlayerService.getInstance().getPlayingRadioStation();
            if (radio != null) {
                changeText(radio);
                changeFav(radio);
                imgPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));
                fabPlayExpand.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_white));
                equalizerView.animateBars();
            }

        } else {
            // When paused, the texts and star come from the queue item at Constant.position
            // instead of the service, and the album-art views are hidden.
            if (Constant.item_radio.size() > 0) {
                changeText(Constant.item_radio.get(Constant.position));
                changeFav(Constant.item_radio.get(Constant.position));
            }
            imgPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_white));
            fabPlayExpand.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_play_arrow_white));
            equalizerView.stopBars();
            imgAlbumArtSmall.setVisibility(View.GONE);
            imgAlbumArtLarge.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the favorite star for the item by its id.
     */
    public void changeFav(Music radio) {
        checkFav(radio.id);
    }

    /**
     * No favorite row draws the outline star, and a first row whose id matches draws the filled
     * star. A row with a different id leaves the icon as it was.
     */
    public void checkFav(String radioId) {
        List<Music> listRadio = dbSong.getFavoriteRow(radioId);
        if (listRadio.size() == 0) {
            imgFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_outline));
        } else {
            if (listRadio.get(0).getId().equals(radioId)) {
                imgFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_white));
            }
        }
    }

    /**
     * Toggles both album-art views together so the mini and expanded players stay consistent.
     */
    public void showImageAlbumArt(boolean isShow) {
        if (isShow){
            imgAlbumArtSmall.setVisibility(View.VISIBLE);
            imgAlbumArtLarge.setVisibility(View.VISIBLE);
        } else {
            imgAlbumArtSmall.setVisibility(View.GONE);
            imgAlbumArtLarge.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the player for an item. An empty category is replaced by the "unknown" string. In
     * radio mode, the metadata line shows Constant.metadata, and album art appears only when that
     * text is non-null and differs from the category. Otherwise the category is shown, the seek
     * bar appears and the art is hidden. Artwork then loads asynchronously and recolors the
     * player, and the lyrics are rendered into the web view.
     */
    public void changeText(Music radio) {
        String category;
        if (!radio.category.equals("")) {
            category = radio.category;
        } else {
            category = getResources().getString(R.string.txt_unknown);
        }
        if (Constant.isRadio) {
            changeSongName(Constant.metadata);
            if (Constant.metadata == null || Constant.metadata.equals(category)) {
                imgAlbumArtSmall.setVisibility(View.GONE);
                imgAlbumArtLarge.setVisibility(View.GONE);
            } else {
                imgAlbumArtSmall.setVisibility(View.VISIBLE);
                imgAlbumArtLarge.setVisibility(View.VISIBLE);
            }
            txtMetadataExpand.setVisibility(View.VISIBLE);
        } else {
            txtMetadata.setText(category);
            txtMetadataExpand.setText(category);
            txtMetadataExpand.setVisibility(View.VISIBLE);
            lytSeekBar.setVisibility(View.VISIBLE);
            showImageAlbumArt(false);
        }
        txtRadioName.setText(radio.title);
        txtRadioNameExpand.setText(radio.title);

        // While nothing is playing, the metadata line shows the category, which replaces any
        // stream metadata set above.
        if (!Constant.isPlaying) {
            txtMetadata.setText(category);
            txtMetadataExpand.setText(category);
        }

        // The bitmap request uses the application context, so it is tied to the app's lifecycle
        // rather than this activity's. Spaces in the image URL are encoded as %20 before loading,
        // for example "a b.jpg" becomes "a%20b.jpg".
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(radio.image.replace(" ", "%20"))
                .placeholder(R.drawable.ic_artwork)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imgRadioLarge.setImageBitmap(bitmap);
                        imgRadioSmall.setImageBitmap(bitmap);
                        showBlurBackgroundImage(bitmap);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // Builds a gradient from the artwork at screen size, passing the height
                        // and then the width. It is applied at once and cached in
                        // Constant.colorBitmap for the next panel expansion.
                        Bitmap gradientBitmap = PaletteUtils.getDominantGradient(bitmap, metrics.heightPixels, metrics.widthPixels);
                        changePlayerBackground(gradientBitmap, Constant.isPlayerExpanded);
                        Constant.colorBitmap = gradientBitmap;
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        Tools.htmlFormatter(findViewById(R.id.web_view_lyric), radio.lyric, sharedPref.getIsDarkTheme());
    }

    /**
     * With the blur setting on, the blurred artwork fills the background layer. Otherwise the
     * whole blur layer is hidden.
     */
    public void showBlurBackgroundImage(Bitmap bitmap) {
        RelativeLayout lytBackgroundBlur = findViewById(R.id.lyt_background_blur);
        if (sharedPref.getBlurRadioBackground()) {
            ImageView imgMusicBackgroundBlur = findViewById(R.id.img_music_background_blur);
            Bitmap blurredImage = Tools.blurImage(this, bitmap);
            imgMusicBackgroundBlur.setImageBitmap(blurredImage);
            lytBackgroundBlur.setVisibility(View.VISIBLE);
        } else {
            lytBackgroundBlur.setVisibility(View.GONE);
        }
    }

    /**
     * Only the dark theme with the expanded player and blur enabled derives colours from the
     * bitmap. Palette runs asynchronously, takes the dominant colour (falling back to the dark
     * background) and blends it halfway with black. For example, 0xFF804020 becomes 0xFF402010.
     * The result colours the background and status bar. Dark without blur sets the status bar to
     * the dark background. The light theme only sets the light background.
     */
    public void changePlayerBackground(Bitmap bitmap, boolean isExpandedMode) {
        if (sharedPref.getIsDarkTheme()) {
            imgMusicBackground.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_dark_background));
            if (isExpandedMode) {
                if (sharedPref.getBlurRadioBackground()) {
                    if (bitmap != null) {
                        Palette.from(bitmap).generate(palette -> {
                            int swatchColor = getResources().getColor(R.color.color_dark_background);
                            swatchColor = palette.getDominantColor(swatchColor);
                            int overlayColor = Color.BLACK;
                            float overlayAlpha = 0.5f;
                            int backgroundColor = ColorUtils.blendARGB(swatchColor, overlayColor, overlayAlpha);
                            imgMusicBackground.setBackgroundColor(backgroundColor);
                            Tools.setStatusBarColor(MainActivity.this, backgroundColor);

                        });
                    }
                } else {
                    Tools.setStatusBarColor(MainActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.color_dark_background));
                }
            }

        }else {
            imgMusicBackground.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_light_background));
        }
    }

    /**
     * Stores the stream metadata in Constant.metadata, which changeText later reads, and shows it
     * on both players.
     */
    public void changeSongName(String metadata) {
        Constant.metadata = metadata;
        txtMetadata.setText(metadata);
        txtMetadataExpand.setText(metadata);
    }

    /**
     * Loads one image into each album-art view as two separate requests. Each listener shows its
     * view on success and hides it on failure. Returning false lets Glide carry on with its
     * default handling of the result. A 0.3 thumbnail is shown first, and the original and
     * transformed images are both cached on disk.
     */
    public void changeAlbumArt(String image) {
        Constant.albumArt = image;
        Glide
                .with(getApplicationContext())
                .load(image.replace(" ", "%20"))
                .placeholder(android.R.color.transparent)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgAlbumArtSmall.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgAlbumArtSmall.setVisibility(View.VISIBLE);
                        return false;
                    }

                })
                .into(imgAlbumArtSmall);

        Glide
                .with(getApplicationContext())
                .load(image.replace(" ", "%20"))
                .placeholder(android.R.color.transparent)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgAlbumArtLarge.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgAlbumArtLarge.setVisibility(View.VISIBLE);
                        return false;
                    }

                })
                .into(imgAlbumArtLarge);
    }

    /**
     * On start-up, syncs with an existing service: it is re-initialized with this activity, the
     * buttons match its play state, and the seek loop starts. Without a service, the UI is drawn
     * in the paused state.
     */
    public void setIfPlaying() {
        if (MusicPlayerService.getInstance() != null) {
            MusicPlayerService.initialize(MainActivity.this);
            changePlayPause(MusicPlayerService.getInstance().isPlaying());
            seekBarUpdate();
        } else {
            changePlayPause(false);
        }
    }

    /**
     * Refreshes progress, elapsed and total times, and buffered progress from Constant.exoPlayer,
     * then reschedules itself in 1000 ms while the service is playing. Removing pending callbacks
     * first keeps repeated calls from stacking several loops. A total below zero, which ExoPlayer
     * reports for an unknown duration, is shown as "00:00". Any exception is printed and ends the
     * loop, because the repost is never reached.
     */
    public void seekBarUpdate() {
        try {
            if (Constant.isApplicationOpen) {
                seekBarSong.setProgress(Tools.getProgressPercentage(Constant.exoPlayer.getCurrentPosition(), Constant.exoPlayer.getDuration()));
                long currentDuration = Constant.exoPlayer.getCurrentPosition();
                long totalDuration = Constant.exoPlayer.getDuration();
                if (currentDuration == 0) {
                    txtDuration.setText("00:00");
                } else {
                    txtDuration.setText(Tools.milliSecondsToTimer(currentDuration));
                }
                if (totalDuration < 0) {
                    txtTotalDuration.setText("00:00");
                } else {
                    txtTotalDuration.setText(Tools.milliSecondsToTimer(totalDuration));
                }
                seekBarSong.setSecondaryProgress(Constant.exoPlayer.getBufferedPercentage());
                if (MusicPlayerService.getInstance().isPlaying()) {
                    seekHandler.removeCallbacks(run);
                    seekHandler.postDelayed(run, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSeekBar() {
    }

    /**
     * The runnable the seek handler posts. It calls seekBarUpdate, which posts it again, giving a
     * one-second refresh loop that runs while playback continues.
     */
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                seekBarUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * While buffering, the spinners show, the collapsed play controls are hidden and the click
     * listeners of the play, next and previous buttons are removed, so taps do nothing. Clearing
     * the flag hides the spinners and reinstalls listeners identical to those in initComponent.
     * Constant.progressVisibility mirrors the state for other code.
     */
    public void setBuffer(Boolean isBuffer) {
        if (isBuffer) {
            Constant.progressVisibility = true;
            progressBar.setVisibility(View.VISIBLE);
            lytPlayerExpand.setVisibility(View.VISIBLE);
            progressBarCollapse.setVisibility(View.VISIBLE);
            lytPlayCollapse.setVisibility(View.INVISIBLE);
            imgNext.setOnClickListener(null);
            imgNextExpand.setOnClickListener(null);
            imgPrevious.setOnClickListener(null);
            imgPreviousExpand.setOnClickListener(null);
            imgPlay.setOnClickListener(null);
            fabPlayExpand.setOnClickListener(null);
        } else {
            Constant.progressVisibility = false;
            progressBar.setVisibility(View.INVISIBLE);
            lytPlayerExpand.setVisibility(View.VISIBLE);
            progressBarCollapse.setVisibility(View.INVISIBLE);
            lytPlayCollapse.setVisibility(View.VISIBLE);
            imgNext.setOnClickListener(view -> togglePlayPosition(true));
            imgNextExpand.setOnClickListener(view -> togglePlayPosition(true));
            imgPrevious.setOnClickListener(view -> togglePlayPosition(false));
            imgPreviousExpand.setOnClickListener(view -> togglePlayPosition(false));
            imgPlay.setOnClickListener(view -> {
                if (!Tools.isConnect(this)) {
                    showSnackBar(getString(R.string.internet_not_connected));
                } else {
                    clickPlay(Constant.position);
                }
            });
            fabPlayExpand.setOnClickListener(view -> {
                if (!Tools.isConnect(this)) {
                    showSnackBar(getString(R.string.internet_not_connected));
                } else {
                    clickPlay(Constant.position);
                }
            });
        }
    }

    /**
     * Opens a new popup with a vertical seek bar bound to the music stream volume. Its range runs
     * from 0 to the stream maximum and it starts at the current level. Every progress change sets
     * the volume directly, with flags 0 so no system volume UI appears.
     */
    public void changeVolume() {
        RelativePopupWindow popupWindow = new RelativePopupWindow(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lyt_volume, null, false);

        ImageView imgVolumeMax = popupView.findViewById(R.id.img_volume_max);
        ImageView imgVolumeMin = popupView.findViewById(R.id.img_volume_min);
        imgVolumeMax.setColorFilter(Color.BLACK);
        imgVolumeMin.setColorFilter(Color.BLACK);

        VerticalSeekBar seekBar = popupView.findViewById(R.id.seek_bar_volume);
        // The thumb and track are tinted with the first and second colours stored in SharedPref.
        seekBar.getThumb().setColorFilter(sharedPref.getFirstColor(), PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(sharedPref.getSecondColor(), PorterDuff.Mode.SRC_IN);

        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The popup is focusable, so an outside tap or back press dismisses it, and its
        // transparent background leaves only the inflated layout visible.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popupView);
        popupWindow.showOnAnchor(imgVolume, 1, 0);

    }

    /**
     * Back unwinds in a fixed order. It first collapses an expanded player, then pops an added
     * fragment, then returns from any other tab to tab 0, and only on tab 0 with nothing else open
     * shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                // Clearing the flag stops the delayed checks in onPause and onResume from stopping
                // or restarting the services after a fragment is popped.
                Constant.isPausedFromClick = false;
                getSupportFragmentManager().popBackStack();
                // Index 3 is FragmentPlaylist, whose list is refreshed so changes made in the
                // popped fragment show up.
                if (viewPager.getCurrentItem() == 3) {
                    FragmentPlaylist.GetInstance().refreshPlaylist();
                }
            } else {
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    if (lytDialogExit.getVisibility() != View.VISIBLE) {
                        showExitDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Views of the in-layout exit dialog. initExitDialog finds them, and onBackPressed and
     * showExitDialog read them.
     */
    View lytDialogExit;
    LinearLayout lytPanelView;
    LinearLayout lytPanelDialog;

    /**
     * Prepares the exit dialog, which lives in the activity layout rather than in a Dialog window.
     * The dark or light overlay and panel are applied, the empty listener makes the backdrop
     * consume taps, and a native ad is loaded into it. Each button first hides the dialog.
     */
    public void initExitDialog() {
        lytDialogExit = findViewById(R.id.lyt_dialog_exit);
        lytPanelView = findViewById(R.id.lyt_panel_view);
        lytPanelDialog = findViewById(R.id.lyt_panel_dialog);

        if (sharedPref.getIsDarkTheme()) {
            lytPanelView.setBackgroundColor(getResources().getColor(R.color.color_dialog_background_dark_overlay));
            lytPanelDialog.setBackgroundResource(R.drawable.bg_dialog_dark);
        } else {
            lytPanelView.setBackgroundColor(getResources().getColor(R.color.color_dialog_background_light));
            lytPanelDialog.setBackgroundResource(R.drawable.bg_dialog_default);
        }
        lytPanelView.setOnClickListener(view -> {
        });

        LinearLayout lytNativeAdView = findViewById(R.id.native_ad_view);
        Tools.setNativeAdStyle(this, lytNativeAdView, adsPref.getNativeAdStyleExitDialog());
        adsManager.loadNativeAd(adsPref.getIsNativeAdExitDialog(), adsPref.getNativeAdStyleExitDialog());

        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnMinimize = findViewById(R.id.btn_minimize);
        Button btnExit = findViewById(R.id.btn_exit);
        FloatingActionButton btnRate = findViewById(R.id.btn_rate);
        FloatingActionButton btnShare = findViewById(R.id.btn_share);

        btnCancel.setOnClickListener(view -> showExitDialog(false));

        // Minimize waits 300 ms, the length of the hide animation, before sending the app to the
        // home screen, so the dialog is gone when the app returns.
        btnMinimize.setOnClickListener(view -> {
            showExitDialog(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::minimizeApp, 300L);
        });

        // Exit waits for the 300 ms hide animation, finishes the activity and releases the banner.
        // If MusicPlayerService is running, it also sends it the stop action.
        btnExit.setOnClickListener(view -> {
            showExitDialog(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                finish();
                adsManager.destroyBannerAd();
                if (isServiceRunning()) {
                    Intent intent = new Intent(MainActivity.this, MusicPlayerService.class);
                    intent.setAction("com.app.solodroidmp3json2.stop");
                    startService(intent);
                    Log.d("RADIO_SERVICE", "Service Running");
                } else {
                    Log.d("RADIO_SERVICE", "Service Not Running");
                }
            }, 300L);
        });

        // Opens the app's store page in a viewer and hides the dialog.
        btnRate.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.app.solodroidmp3json2")));
            showExitDialog(false);
        });

        // Shares a text made of the share_content string and the store link, with the app name as
        // subject, then hides the dialog.
        btnShare.setOnClickListener(v -> {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + "\nhttps://play.google.com/store/apps/details?id=com.app.solodroidmp3json2");
            i.setType("text/plain");
            startActivity(i);
            showExitDialog(false);
        });

    }

    /**
     * Showing makes the overlay visible, slides the card up, fades the overlay from 0.1 to 1 alpha
     * over 300 ms and enters full-screen mode. Hiding runs the reverse animations and, after the
     * same 300 ms, sets the overlay to GONE, leaves full-screen mode and re-runs themeColor to
     * reapply the navigation styling.
     */
    private void showExitDialog(boolean show) {
        if (show) {
            lytDialogExit.setVisibility(View.VISIBLE);
            slideUp(findViewById(R.id.dialog_card_view));
            ObjectAnimator.ofFloat(lytDialogExit, "alpha", 0.1f, 1.0f).setDuration(300).start();
            Tools.fullScreenMode(this, true);
        } else {
            slideDown(findViewById(R.id.dialog_card_view));
            ObjectAnimator.ofFloat(lytDialogExit, "alpha", 1.0f, 0.1f).setDuration(300).start();
            Tools.postDelayed(() -> {
                lytDialogExit.setVisibility(View.GONE);
                Tools.fullScreenMode(this, false);
                themeColor();
            }, 300);
        }
    }

    /**
     * Views of the in-layout sleep-timer dialog. initTimerDialog finds them, and
     * showSetTimerButton toggles between the set-up and countdown states.
     */
    View lytDialogTimer;
    LinearLayout lytPanelViewTimer;
    LinearLayout lytPanelDialogTimer;
    LinearLayout lytSeekbarTimer;
    TextView txtTimer;
    TextView txtMinutes;
    Button btnCancelTimer;
    Button btnSetTimer;
    Button btnStopTimer;

    /**
     * Wires the timer dialog, which always uses the light overlay and panel whatever the theme.
     * The seek bar writes the static minutes field and the label. For example, progress 15 shows
     * "15" followed by the min string, and Set then starts a 15-minute countdown. Each button acts
     * after a 300 ms delay.
     */
    public void initTimerDialog() {
        lytDialogTimer = findViewById(R.id.lyt_dialog_timer);
        lytPanelViewTimer = findViewById(R.id.lyt_panel_view_timer);
        lytPanelDialogTimer = findViewById(R.id.lyt_panel_dialog_timer);
        lytSeekbarTimer = findViewById(R.id.lyt_seekbar_timer);
        txtTimer = findViewById(R.id.txt_timer);
        txtMinutes = findViewById(R.id.txt_minutes);

        lytPanelViewTimer.setBackgroundColor(getResources().getColor(R.color.color_dialog_background_light));
        lytPanelDialogTimer.setBackgroundResource(R.drawable.bg_dialog_default);

        lytPanelViewTimer.setOnClickListener(view -> {
        });

        SeekBar seekbar = findViewById(R.id.seek_bar_timer);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtMinutes.setText(progress + " " + getString(R.string.min));
                minutes = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btnCancelTimer = findViewById(R.id.btn_cancel_timer);
        btnSetTimer = findViewById(R.id.btn_set_timer);
        btnStopTimer = findViewById(R.id.btn_stop_timer);

        btnCancelTimer.setOnClickListener(view -> Tools.postDelayed(() -> {
            showTimerDialog(false);
        }, 300));

        btnSetTimer.setOnClickListener(view -> Tools.postDelayed(() -> {
            showTimerDialog(false);
            startTimer(minutes);
        }, 300));

        btnStopTimer.setOnClickListener(view -> Tools.postDelayed(() -> {
            showTimerDialog(false);
            stopTimer();
        }, 300));

    }

    /**
     * Same slide and fade as the exit dialog, but without full-screen mode. The overlay is set to
     * GONE 300 ms after hiding starts, once the animation has finished.
     */
    private void showTimerDialog(boolean show) {
        if (show) {
            lytDialogTimer.setVisibility(View.VISIBLE);
            slideUp(findViewById(R.id.dialog_card_view_timer));
            ObjectAnimator.ofFloat(lytDialogTimer, View.ALPHA, 0.1f, 1.0f).setDuration(300).start();
        } else {
            slideDown(findViewById(R.id.dialog_card_view_timer));
            ObjectAnimator.ofFloat(lytDialogTimer, View.ALPHA, 1.0f, 0.1f).setDuration(300).start();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> lytDialogTimer.setVisibility(View.GONE), 300);

        }
    }

    /**
     * Slides the card up from one content-height below to its normal position over 300 ms. For a
     * content height of 1800 px, it starts 1800 px down and ends at 0. Fill-after keeps the final
     * position once the animation ends.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                findViewById(R.id.main_content).getHeight(),
                0);
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * The mirror of slideUp. Fill-after keeps the card drawn off-screen until the next slideUp,
     * and the caller hides the surrounding overlay separately.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                findViewById(R.id.main_content).getHeight());
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Launches the home screen as a new task, which backgrounds the app without finishing this
     * activity or stopping the service.
     */
    public void minimizeApp() {
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }

    /**
     * The detail fragment is added on top of the pager's container, not swapped in, and is put on
     * the back stack, so onBackPressed pops it. It fades in, and fades out when popped. The search
     * and playlist-add screens follow the same pattern.
     */
    public void openCategoryDetail() {
        FragmentCategoryDetails fragment = new FragmentCategoryDetails();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, 0, 0, R.animator.fade_out);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.fragment_container, fragment).addToBackStack("category_detail");
        fragmentTransaction.commit();
    }

    public void openFragmentPlaylistAdd() {
        FragmentPlaylistAdd fragment = new FragmentPlaylistAdd();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, 0, 0, R.animator.fade_out);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.fragment_container, fragment).addToBackStack("playlist_add");
        fragmentTransaction.commit();
    }

    public void openFragmentSearch() {
        FragmentSearch fragment = new FragmentSearch();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, 0, 0, R.animator.fade_out);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.fragment_container, fragment).addToBackStack("search");
        fragmentTransaction.commit();
    }

    /**
     * Unlike the other overlays, settings is added to the window's content root, so it covers the
     * toolbar and player as well.
     */
    public void openFragmentSettings() {
        FragmentSettings fragment = new FragmentSettings();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, 0, 0, R.animator.fade_out);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(android.R.id.content, fragment).addToBackStack("settings");
        fragmentTransaction.commit();
    }

    /**
     * Scans the running services for MusicPlayerService by class name. On recent Android versions
     * getRunningServices lists only the caller's own services, which is all this check needs.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        //Loop through the running services
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicPlayerService.class.getName().equals(service.service.getClassName())) {
                //If the service is running then return true
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the window to keep the keyboard hidden and, if a focused view has a window token, hides
     * the keyboard from it. Any exception is printed and ignored.
     */
    public void hideKeyboard() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates the search and settings actions and tints both icons to suit the theme.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (sharedPref.getIsDarkTheme()) {
            Tools.tintMenuIcon(this, menu.findItem(R.id.action_search), R.color.color_white);
            Tools.tintMenuIcon(this, menu.findItem(R.id.action_settings), R.color.color_white);
        } else {
            Tools.tintMenuIcon(this, menu.findItem(R.id.action_search), R.color.color_light_icon);
            Tools.tintMenuIcon(this, menu.findItem(R.id.action_settings), R.color.color_light_icon);
        }
        return true;
    }

    /**
     * Opens the matching overlay fragment, then still returns the superclass result so other menu
     * handling is unaffected.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.action_search) {
            openFragmentSearch();
        } else if (item.getItemId() == R.id.action_settings) {
            openFragmentSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Waits 100 ms after start, then shows the app-open ad only if the ad SDK reports one as
     * loaded.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        Tools.postDelayed(() -> {
            if (AppOpenAd.isAppOpenAdLoaded) {
                adsManager.showAppOpenAd(adsPref.getIsAppOpenAdOnResume());
            }
        }, 100);
    }

    /**
     * One second after pausing, if the pause followed an item tap (Constant.isPausedFromClick) and
     * Constant.isForeground is set, the services are stopped at the current position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Tools.postDelayed(() -> {
            if (Constant.isPausedFromClick && Constant.isForeground) {
                tools.stopRadioServices(this, Constant.position);
            }
        }, 1000);

    }

    /**
     * Refreshes the shuffle and repeat icons in case the settings changed elsewhere while the
     * activity was paused. One second later, under the same two flags checked in onPause, it
     * restarts the services at the saved position and clears the click flag so this runs once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adsManager.resumeBannerAd(adsPref.getIsBannerHome());
        if (sharedPref.getIsShuffle()) {
            imgShuffle.setImageAlpha(255);
        } else {
            imgShuffle.setImageAlpha(128);
        }
        if (sharedPref.getIsRepeat()) {
            imgRepeat.setImageAlpha(255);
        } else {
            imgRepeat.setImageAlpha(128);
        }
        Tools.postDelayed(() -> {
            if (Constant.isPausedFromClick && Constant.isForeground) {
                tools.startRadioServices(MainActivity.this, sharedPref.getCurrentRadioPosition());
                Constant.isPausedFromClick = false;
            }
        }, 1000);
    }

    /**
     * Flags are cleared before the superclass call. Clearing isApplicationOpen stops the seek loop
     * from touching destroyed views, and clearing isPausedFromClick stops pending resume logic
     * from restarting services.
     */
    @Override
    protected void onDestroy() {
        Constant.isApplicationOpen = false;
        Constant.isPausedFromClick = false;
        adsManager.destroyBannerAd();
        destroyAppOpenAd();
        super.onDestroy();
    }

    public void destroyAppOpenAd() {
        Constant.isAppOpen = false;
    }

    /**
     * Returns the asset manager of this activity's resources.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Counts launches before asking for a review. While the stored token is 3 or less it is
     * incremented, so tokens 0 to 3 become 4 over four launches. From then on the token stays at
     * 4, and every onCreate requests the review flow and launches it when the request succeeds. A
     * failed request is only logged.
     */
    private void inAppReview() {
        if (!(sharedPref.getInAppReviewToken() > 3)) {
            sharedPref.updateInAppReviewToken(sharedPref.getInAppReviewToken() + 1);
        } else {
            ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                    flow.addOnFailureListener(e -> {
                    });
                    flow.addOnCompleteListener(task1 -> {
                    });
                    flow.addOnFailureListener(e -> {
                    });
                }

            }).addOnFailureListener(e -> Log.d("In-App Review", "In-App Request Failed " + e));
        }
        Log.d(TAG, "in app review token : " + sharedPref.getInAppReviewToken());
    }

    /**
     * Request code that ties the update flow's result to onActivityResult.
     */
    private static final int MY_REQUEST_CODE = 124;
    private AppUpdateManager appUpdateManager;

    /**
     * Starts an immediate (blocking) update when one is available and that type is allowed. It
     * also resumes an immediate update that is already in progress, for example after the app was
     * restarted mid-update.
     */
    private void inAppUpdate() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdateFlow(appUpdateInfo);
            }
        });
    }

    private void startUpdateFlow(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * For the update request only, a cancel or success just shows a message. Any other result
     * shows a failure message and checks for an update again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                showSnackBar(getString(R.string.msg_cancel_update));
            } else if (resultCode == RESULT_OK) {
                showSnackBar(getString(R.string.msg_success_update));
            } else {
                showSnackBar(getString(R.string.msg_failed_update));
                inAppUpdate();
            }
        }
    }

    /**
     * Handles a tap on an item in a list. The shared queue's contents are replaced (the same list
     * object is kept), the position is saved and the click flag is set at once. After 150 ms, a
     * collapsed panel expands. After 300 ms more, about 450 ms in total, the player shows the
     * item, the services start and the controls tab is selected. The caller's list is read inside
     * those delayed steps.
     */
    public void onItemRadioClick(List<Music> list, int position) {
        Constant.item_radio.clear();
        Constant.item_radio.addAll(list);
        Constant.position = position;
        sharedPref.setCurrentRadioPosition(position);
        Constant.isPausedFromClick = true;
        Tools.postDelayed(() -> {
            if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
            Tools.postDelayed(() -> {
                updatePlayerView(list.get(position).title, list.get(position).category, list.get(position).image);
                tools.startRadioServices(this, position);
                selectTabPlayer();
                hideSeekBar();
            }, 300);
        }, 150);
        // Tells other code to show the equalizer animation. The interstitial check runs
        // immediately, before the delayed UI steps.
        Constant.showEqualizerView = true;
        showInterstitialAd();
    }

    CardView lytSearchBar;

    /**
     * Styles the search bar, title, app bar and toolbar for the theme. It looks the toolbar up
     * again and installs it as the action bar last, so the options menu inflates into the styled
     * toolbar.
     */
    public void setupToolbar() {
        lytSearchBar = findViewById(R.id.lyt_search_bar);
        appBarLayout = findViewById(R.id.appbar_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.app_name));
        if (sharedPref.getIsDarkTheme()) {
            lytSearchBar.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_dark_search_bar));
            toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dark_background));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dark_search_bar));
            toolbar.getContext().setTheme(com.google.android.material.R.style.Base_ThemeOverlay_AppCompat_Dark_ActionBar);
        } else {
            lytSearchBar.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_light_search_bar));
            toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.color_light_text));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_background));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_search_bar));
            toolbar.getContext().setTheme(com.google.android.material.R.style.ThemeOverlay_AppCompat_Light);
        }
        setSupportActionBar(toolbar);
    }

    TextView toolbarTitle;

    /**
     * Recolors the collapsed bar, every player icon, the mini-player card and the divider: white
     * icons on dark, light-icon colour on light. It also sets navigation styling, which is why
     * showExitDialog calls it again after leaving full-screen mode.
     */
    public void themeColor() {
        if (sharedPref.getIsDarkTheme()) {
            lytCollapse.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_dark_background));
            imgCollapse.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgOverflow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgVolume.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgTimer.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgFavorite.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            cardMiniPlayer.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_dark_mini_player_background));
            cardMiniPlayer.setStrokeColor(ContextCompat.getColor(getApplicationContext(), R.color.color_dark_icon));
            imgPrevious.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgPreviousExpand.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgNext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgNextExpand.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgPlay.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgRepeat.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            imgShuffle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);
            bgLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_white));
            Tools.darkNavigation(this);
        } else {
            lytCollapse.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_white));
            imgCollapse.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgOverflow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgVolume.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgTimer.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgFavorite.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            cardMiniPlayer.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_light_mini_player_background));
            cardMiniPlayer.setStrokeColor(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon));
            imgPrevious.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgPreviousExpand.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgNext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgNextExpand.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgPlay.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgRepeat.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            imgShuffle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            bgLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_light_icon));
            Tools.lightNavigation(this);
        }
    }

    /**
     * Shows the tapped item's title, category and artwork at once, before the service has reported
     * anything. It uses the same bitmap, blur and gradient steps as changeText, and hides the
     * album-art views until changeAlbumArt supplies an image.
     */
    public void updatePlayerView(String title, String category, String image) {
        txtRadioName.setText(title);
        txtRadioNameExpand.setText(title);
        txtMetadata.setText(category);
        txtMetadataExpand.setText(category);
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(image.replace(" ", "%20"))
                .placeholder(R.drawable.ic_artwork)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imgRadioLarge.setImageBitmap(bitmap);
                        imgRadioSmall.setImageBitmap(bitmap);
                        showBlurBackgroundImage(bitmap);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        Bitmap gradientBitmap = PaletteUtils.getDominantGradient(bitmap, metrics.heightPixels, metrics.widthPixels);
                        changePlayerBackground(gradientBitmap, Constant.isPlayerExpanded);
                        Constant.colorBitmap = gradientBitmap;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        imgAlbumArtLarge.setVisibility(View.GONE);
        imgAlbumArtSmall.setVisibility(View.GONE);
    }

    /**
     * Request code that routes the storage-permission answer to onRequestPermissionsResult.
     */
    private static final int FOLDER_PERMISSION_REQUEST = 102;

    /**
     * From API 33 on, it returns true without asking, since the write-storage permission is no
     * longer granted there. Below that, a missing grant triggers a request and returns false, and
     * the download then resumes from onRequestPermissionsResult. Callers should continue only on
     * true.
     */
    public Boolean verifyPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, FOLDER_PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }

    /**
     * Enqueues a download into Download/<app_name>/, the folder onPermissionGranted checks. The
     * extension comes from the URL: "song" and ".../a.mp3" give "song.mp3", and a URL without a
     * recognizable extension gives "song.". Mobile and Wi-Fi are allowed but not roaming, and a
     * notification is shown during and after the download. Any exception opens the URL in a viewer
     * and shows the failure message instead.
     */
    public void downloadAudio(String filename, String downloadUrl) {
        try {
            String directoryDownload = Environment.DIRECTORY_DOWNLOADS;

            String fileName = filename + "." + MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setTitle(fileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(directoryDownload, File.separator + getString(R.string.app_name) + File.separator + fileName);
            dm.enqueue(request);

            showSnackBar(getString(R.string.msg_download_started));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            showSnackBar(getString(R.string.msg_download_failed));
        }

    }

    /**
     * A granted storage permission resumes the download through startDownload, so the rewarded
     * check still applies.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode){
            case FOLDER_PERMISSION_REQUEST: {
                // A denied permission does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                }
            }
            break;
        }
    }

    /**
     * The rewarded gate applies only when ads are on, Constant.rewardedStatus is 1 and rewarded
     * downloads are enabled. An item already recorded in dbRewarded downloads directly; otherwise
     * the rewarded dialog comes first.
     */
    public void startDownload() {
        if (adsPref.getAdStatus() && Constant.rewardedStatus == 1 && adsPref.getIsRewardedAudioDownload()){
            List<Rewarded> listRadio = dbRewarded.getRewardedRow(Constant.RADIO_ID);
            if (listRadio.size() == 0) {
                showRewardedDialog();
            } else {
                if (listRadio.get(0).getId().equals(Constant.RADIO_ID)) {
                    onPermissionGranted();
                }
            }
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Downloads the current track unless the folder already holds a matching file. If the folder
     * neither exists nor can be created, nothing happens. The filter matches any name that
     * contains Constant.FILE_NAME, so "abc" matches both "abc.mp3" and "xabc.m4a". requireNonNull
     * throws if listFiles returns null, which it does on an I/O error.
     */
    public void onPermissionGranted() {
        if (folderPath.exists() || folderPath.mkdirs()) {
            if (folderPath.exists()) {
                list = Arrays.asList(Objects.requireNonNull(folderPath.listFiles((dir, name) -> name.contains(Constant.FILE_NAME))));
                if (list.size() > 0) {
                    showSnackBar(getString(R.string.msg_song_already_downloaded));
                    Log.d(TAG, "audio file found");
                } else {
                    downloadAudio(Constant.FILE_NAME, Constant.FILE_URL);
                    Log.d(TAG, "no audio file found, start download");
                }
                Log.d(TAG, "folder exist");
            } else {
                downloadAudio(Constant.FILE_NAME, Constant.FILE_URL);
            }
        }
    }

    /**
     * The rewarded sheet currently showing. It is stored in a field so the button lambdas created
     * before it can dismiss it.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Offers a rewarded ad before downloading. Watching dismisses the sheet and shows the ad. The
     * first callback records the reward for Constant.RADIO_ID, the second downloads only if a
     * reward was recorded and then clears the flag, and the third reports an ad error. Later
     * simply dismisses the sheet.
     */
    public void showRewardedDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);

        FrameLayout bottomSheetRewarded = view.findViewById(R.id.bottom_sheet_rewarded);
        View btnWatchRewarded = view.findViewById(R.id.btn_watch_ad);
        btnWatchRewarded.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
            adsManager.showRewardedAd(() -> {
                Constant.isRewarded = true;
                dbRewarded.addRewarded(Constant.RADIO_ID);
            }, () -> {
                if (Constant.isRewarded) {
                    onPermissionGranted();
                    Constant.isRewarded = false;
                }
            }, () -> showSnackBar(getString(R.string.msg_rewarded_error)));
        });

        View btnLater = view.findViewById(R.id.btn_later);
        btnLater.setOnClickListener(view1 -> mBottomSheetDialog.dismiss());

        if (sharedPref.getIsDarkTheme()) {
            bottomSheetRewarded.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_sheet_rounded_dark));
        } else {
            bottomSheetRewarded.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_sheet_rounded_default));
        }

        if (sharedPref.getIsDarkTheme()) {
            mBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialogDark);
        } else {
            mBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialogLight);
        }
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }

    /**
     * Lets other screens, such as the settings fragment, resync the shuffle icon after changing
     * the preference: 255 alpha means on, 128 means off.
     */
    public void updateShuffleButton() {
        if (sharedPref.getIsShuffle()) {
            imgShuffle.setImageAlpha(255);
        } else {
            imgShuffle.setImageAlpha(128);
        }
    }

    /**
     * Same as updateShuffleButton, for the repeat preference.
     */
    public void updateRepeatButton() {
        if (sharedPref.getIsRepeat()) {
            imgRepeat.setImageAlpha(255);
        } else {
            imgRepeat.setImageAlpha(128);
        }
    }

    /**
     * The running sleep timer. startTimer replaces it with a new instance each time.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Converts minutes to seconds, builds a fresh timer and starts it. For example, 15 minutes
     * gives 900 s, a 900000 ms countdown with 1000 ms ticks.
     */
    private void startTimer(long durationMinutes) {
        long seconds = durationMinutes * 60;
        setCountDownTimer(seconds);
        showSetTimerButton(true);
        mCountDownTimer.start();

    }

    /**
     * Cancels the countdown, returns the dialog to its set-up state and resets the label.
     */
    private void stopTimer() {
        mCountDownTimer.cancel();
        showSetTimerButton(true);
        txtTimer.setText("00:00:00");
    }

    /**
     * Creates a countdown of timeValue seconds, converted to milliseconds. Each tick shows the
     * remaining whole seconds, so 125000 ms left shows as 125 s formatted by Tools.formatSeconds,
     * and the dialog stays in its countdown state. On finish, the dialog resets and a running
     * MusicPlayerService is sent the stop action.
     */
    private void setCountDownTimer(long timeValue) {
        mCountDownTimer = new CountDownTimer(timeValue * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtTimer.setText(Tools.formatSeconds(millisUntilFinished / 1000));
                if (millisUntilFinished > 0) {
                    showSetTimerButton(false);
                } else {
                    showSetTimerButton(true);
                }
                Log.d(TAG, "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                txtTimer.setText("00:00:00");
                showSetTimerButton(true);
                if (isServiceRunning()) {
                    Intent intent = new Intent(MainActivity.this, MusicPlayerService.class);
                    intent.setAction("com.app.solodroidmp3json2.stop");
                    startService(intent);
                }
            }
        };
    }

    /**
     * true shows the set-up state (minutes seek bar and Set button). false shows the running state
     * (countdown text and Stop button).
     */
    private void showSetTimerButton(boolean show) {
        if (show) {
            btnSetTimer.setVisibility(View.VISIBLE);
            btnStopTimer.setVisibility(View.GONE);
            txtTimer.setVisibility(View.GONE);
            lytSeekbarTimer.setVisibility(View.VISIBLE);
        } else {
            btnSetTimer.setVisibility(View.GONE);
            btnStopTimer.setVisibility(View.VISIBLE);
            txtTimer.setVisibility(View.VISIBLE);
            lytSeekbarTimer.setVisibility(View.GONE);
        }
    }

}
