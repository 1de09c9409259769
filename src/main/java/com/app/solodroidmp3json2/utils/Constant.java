/*
 * Every field is static, so the process holds one copy that all screens and the service read and
 * write. MusicPlayerService plays item_radio at position through exoPlayer, which is null before
 * the first play and after stop. The service keeps isPlaying, isRadio and isForeground current as
 * playback changes.
 */
package com.app.solodroidmp3json2.utils;

import android.graphics.Bitmap;

import com.app.solodroidmp3json2.models.Music;
import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;

/**
 * State shared between the screens, the player service and the song sheet.
 */
public class Constant {

    // the play queue and its current index
    public static ArrayList<Music> item_radio = new ArrayList<>();
    /**
     * Index into item_radio. next and previous wrap it, and play calls item_radio.get(position),
     * so it must stay below the queue size.
     */
    public static int position = 0;

    // player
    public static ExoPlayer exoPlayer;
    /**
     * Updated by the player listener's onIsPlayingChanged.
     */
    public static boolean isPlaying = false;
    /**
     * Set true by showNotification and false by stop.
     */
    public static boolean isForeground = false;
    /**
     * False when a song starts. It turns true once that stream sends an ICY title.
     */
    public static boolean isRadio = false;
    public static String metadata;
    public static String albumArt = "";
    public static Bitmap colorBitmap;
    public static boolean progressVisibility = false;
    public static boolean isPlayerExpanded = false;
    public static boolean isApplicationOpen = false;
    public static boolean isPausedFromClick = false;
    public static boolean showEqualizerView = false;
    public static boolean isAppOpen = false;

    // album-art search API; a run here points it at the stub server on loopback
    public static String albumArtBaseUrl = "https://itunes.apple.com/";

    // category details and playlists
    public static String categoryName = "";
    public static String categoryImage = "";
    public static boolean isPlaylist = false;
    public static String playlistId = "0";
    public static String PLAYLIST_ID = "0";
    public static String PLAYLIST_TITLE = "";

    // downloads and the rewarded gate
    public static String RADIO_ID = "";
    public static String FILE_NAME = "";
    public static String FILE_URL = "";
    public static boolean isRewarded = false;
    public static int rewardedStatus = 0;

}
