/*
 * Notification buttons send ACTION_* intents back to this service, and onStartCommand turns each
 * into play, togglePause, next, previous or stop. play replaces Constant.exoPlayer with a fresh
 * player carrying the listener. The listener reports buffering, readiness and errors to the
 * activity, repeats or advances when a song ends, and turns ICY titles into a song-name change and
 * an album-art lookup. The lookup answers on the main thread through Retrofit and updates the
 * activity's views. showNotification rebuilds the foreground notification from radio on every play
 * or pause change, so activity must be set before any action arrives.
 */
package com.app.solodroidmp3json2.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.callbacks.CallbackAlbumArt;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Constant;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Plays Constant.item_radio at Constant.position through Constant.exoPlayer and keeps a media
 * notification while it plays. MainActivity hands over the song and itself through the object of
 * createInstance(), while Android runs the intents on the instance it starts: what both share is
 * static.
 */
public class MusicPlayerService extends Service {

    /**
     * Each action string must match a case in onStartCommand. An intent with any other action is
     * ignored there.
     */
    private static final String ACTION_PLAY = "com.app.solodroidmp3json2.play";
    private static final String ACTION_TOGGLE = "com.app.solodroidmp3json2.togglepause";
    private static final String ACTION_NEXT = "com.app.solodroidmp3json2.next";
    private static final String ACTION_PREV = "com.app.solodroidmp3json2.prev";
    private static final String ACTION_STOP = "com.app.solodroidmp3json2.stop";

    private static final String CHANNEL_ID = "music_player";
    private static final int NOTIFICATION_ID = 101;

    /**
     * createInstance sets it and stop clears it, so getInstance returns null after stop until
     * createInstance runs again.
     */
    private static MusicPlayerService service;
    // The MainActivity that is open; initialize and initializeRadio hand it over.
    private static MainActivity activity;
    /**
     * play sets it from the queue and stop clears it. showNotification reads its title and
     * category, so it must be non-null whenever a notification is built.
     */
    private static Music radio;
    // Last stream title handled, so a title the stream repeats is looked up once.
    private static String streamTitle;

    /**
     * Assigned in onCreate. next, previous and the listener read the shuffle, repeat,
     * song-metadata and album-art switches through it.
     */
    SharedPref sharedPref;

    /**
     * loadAlbumArt passes the stream title as term, "music" as media and 1 as limit.
     */
    public interface AlbumArtApi {
        @GET("search")
        Call<CallbackAlbumArt> search(@Query("term") String term, @Query("media") String media, @Query("limit") int limit);
    }

    public static MusicPlayerService getInstance() {
        return service;
    }

    /**
     * Makes the instance on the first call and returns that same object on every later call until
     * stop clears it.
     */
    public static MusicPlayerService createInstance() {
        if (service == null) {
            service = new MusicPlayerService();
        }
        return service;
    }

    /**
     * The cast throws ClassCastException for any context that is not a MainActivity. Every later
     * activity callback goes to the last activity passed here or to initializeRadio.
     */
    public static void initialize(Context context) {
        activity = (MainActivity) context;
    }

    /**
     * Also sets the song that getPlayingRadioStation returns, until the next play replaces it from
     * the queue.
     */
    public void initializeRadio(Context context, Music music) {
        activity = (MainActivity) context;
        radio = music;
    }

    public Music getPlayingRadioStation() {
        return radio;
    }

    /**
     * False when no player exists, as before the first play or after stop. It asks the player
     * directly instead of reading Constant.isPlaying.
     */
    public boolean isPlaying() {
        return Constant.exoPlayer != null && Constant.exoPlayer.isPlaying();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPref = new SharedPref(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the action of the intent built by action(). START_NOT_STICKY tells the
        // system not to recreate the service after killing it.
        switch (intent.getAction()) {
            case ACTION_PLAY:
                play();
                break;
            case ACTION_TOGGLE:
                togglePause();
                break;
            case ACTION_NEXT:
                next();
                break;
            case ACTION_PREV:
                previous();
                break;
            case ACTION_STOP:
                stop();
                break;
        }
        return START_NOT_STICKY;
    }

    private void play() {
        // Reads queue and index from Constant, so callers set Constant.position first, as next and
        // previous do. Resetting isRadio and streamTitle makes the new song's first ICY title
        // count even if it equals the previous song's.
        radio = Constant.item_radio.get(Constant.position);
        Constant.isRadio = false;
        streamTitle = null;
        // Shows the loading state at once. The listener clears it on READY or on an error.
        activity.setBuffer(true);
        // A new player for each song: the released one drops the events it has still queued,
        // such as a live stream's title blocks, so they are not taken for this song's.
        if (Constant.exoPlayer != null) {
            Constant.exoPlayer.release();
        }
        Constant.exoPlayer = new ExoPlayer.Builder(getApplicationContext()).build();
        // The listener is attached before prepare so the buffering and ready transitions of this
        // song reach it.
        Constant.exoPlayer.addListener(listener);
        // The progressive source asks for ICY metadata itself (Icy-MetaData: 1).
        Constant.exoPlayer.setMediaItem(MediaItem.fromUri(radio.url));
        Constant.exoPlayer.prepare();
        // Playback starts as soon as enough is buffered. togglePause later reads this flag to tell
        // a paused song from a playing one.
        Constant.exoPlayer.setPlayWhenReady(true);
        // showNotification calls startForeground, keeping the service in the foreground while the
        // song plays.
        showNotification(true);
    }

    /**
     * play here reloads the song at Constant.position from the start. Otherwise playWhenReady
     * records whether the user last asked to play, so flipping it pauses or resumes at the same
     * point, and the activity button and the notification are kept in step.
     */
    private void togglePause() {
        // After an error the player is idle: load the song again.
        if (Constant.exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            play();
        } else if (Constant.exoPlayer.getPlayWhenReady()) {
            Constant.exoPlayer.setPlayWhenReady(false);
            activity.changePlayPause(false);
            showNotification(false);
        } else {
            Constant.exoPlayer.setPlayWhenReady(true);
            activity.changePlayPause(true);
            activity.seekBarUpdate();
            showNotification(true);
        }
    }

    private void next() {
        // Shuffle picks any index, the current one included, so a song can repeat. Without shuffle
        // the index moves forward and wraps: with 5 songs, position 4 becomes 0.
        if (sharedPref.getIsShuffle()) {
            Constant.position = new Random().nextInt(Constant.item_radio.size());
        } else if (Constant.position < Constant.item_radio.size() - 1) {
            Constant.position++;
        } else {
            Constant.position = 0;
        }
        play();
    }

    private void previous() {
        if (sharedPref.getIsShuffle()) {
            // Without shuffle the index moves back and wraps: with 5 songs, position 0 becomes 4.
            Constant.position = new Random().nextInt(Constant.item_radio.size());
        } else if (Constant.position > 0) {
            Constant.position--;
        } else {
            Constant.position = Constant.item_radio.size() - 1;
        }
        play();
    }

    /**
     * Releasing and nulling the shared player makes isPlaying return false. Clearing service and
     * radio makes getInstance and getPlayingRadioStation return null. stopForeground(true) removes
     * the notification before stopSelf ends the service.
     */
    private void stop() {
        if (Constant.exoPlayer != null) {
            Constant.exoPlayer.release();
            Constant.exoPlayer = null;
        }
        activity.changePlayPause(false);
        stopForeground(true);
        Constant.isForeground = false;
        service = null;
        radio = null;
        stopSelf();
    }

    /**
     * Callbacks arrive on the thread that built the player, the main thread for intents handled in
     * onStartCommand, so the activity is called directly.
     */
    private final Player.Listener listener = new Player.Listener() {

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_BUFFERING) {
                activity.setBuffer(true);
            } else if (state == Player.STATE_READY) {
                activity.setBuffer(false);
                // READY is also reported while paused, for example after rebuffering. Only a
                // player set to play updates the play button.
                if (Constant.exoPlayer.getPlayWhenReady()) {
                    activity.changePlayPause(true);
                    activity.seekBarUpdate();
                }
            } else if (state == Player.STATE_ENDED) {
                // Repeat replays the same index through play. Otherwise next applies the shuffle
                // and wrap rules, and either way a new player is built.
                if (sharedPref.getIsRepeat()) {
                    play();
                } else {
                    next();
                }
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Mirrors the player's state into Constant for code that has no player reference.
            Constant.isPlaying = isPlaying;
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // After an error the player stays idle, and togglePause detects that to reload the
            // song. The notification switches to Play so the next tap does that.
            activity.setBuffer(false);
            activity.changePlayPause(false);
            showNotification(false);
            Toast.makeText(getApplicationContext(), R.string.error_loading_radio, Toast.LENGTH_SHORT).show();
        }

        // A live stream's now-playing title (ICY metadata).
        @Override
        public void onMetadata(Metadata metadata) {
            // One event can hold several entries. Only an IcyInfo with a non-empty title that
            // differs from streamTitle is acted on, so titles A, A, B cause two updates.
            for (int i = 0; i < metadata.length(); i++) {
                if (metadata.get(i) instanceof IcyInfo) {
                    String title = ((IcyInfo) metadata.get(i)).title;
                    if (title != null && !title.isEmpty() && !title.equals(streamTitle)) {
                        streamTitle = title;
                        // Set true only here, so it marks a song whose stream has sent a title
                        // since play.
                        Constant.isRadio = true;
                        if (sharedPref.getSongMetadata()) {
                            activity.changeSongName(title);
                        }
                        if (sharedPref.getImageAlbumArt()) {
                            loadAlbumArt(title);
                        }
                    }
                }
            }
        }

    };

    /**
     * Looks the stream title up in the album-art search API; the first result's artwork is shown,
     * no result hides the album art. The views are shown before the load, because Glide waits for
     * the size of a view that is GONE.
     */
    private void loadAlbumArt(String title) {
        // Built anew for each lookup. Gson turns the reply into CallbackAlbumArt, and the
        // main-thread callback executor lets onResponse and onFailure touch the activity's views.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.albumArtBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();
        retrofit.create(AlbumArtApi.class).search(title, "music", 1).enqueue(new Callback<CallbackAlbumArt>() {
            @Override
            public void onResponse(Call<CallbackAlbumArt> call, Response<CallbackAlbumArt> response) {
                // Retrofit returns a null body for a non-2xx reply, so an error status also hides
                // the art.
                CallbackAlbumArt resp = response.body();
                if (resp != null && resp.results != null && resp.results.size() > 0) {
                    activity.showImageAlbumArt(true);
                    // Only the first result is used, and the request asks for one.
                    activity.changeAlbumArt(resp.results.get(0).artworkUrl100);
                } else {
                    activity.showImageAlbumArt(false);
                }
            }

            @Override
            public void onFailure(Call<CallbackAlbumArt> call, Throwable t) {
                // A network or parsing failure hides the art instead of leaving the previous
                // title's image in place.
                activity.showImageAlbumArt(false);
            }
        });
    }

    /**
     * All four actions share request code 0. They still yield distinct PendingIntents because
     * their actions differ. FLAG_IMMUTABLE sets the mutability flag that Android 12 and later
     * require.
     */
    private PendingIntent action(String action) {
        Intent intent = new Intent(this, MusicPlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void showNotification(boolean playing) {
        Notification.Builder builder;
        // Channels exist from Android 8. Creating an existing channel again only updates its name,
        // so this runs on every call. IMPORTANCE_LOW posts the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification body opens MainActivity.
        Intent open = new Intent(this, MainActivity.class);
        // The compact view shows actions 0, 1 and 2: Previous, Play or Pause, and Next. Stop, at
        // index 3, appears only in the expanded view.
        builder.setSmallIcon(R.drawable.ic_radio_notif)
                .setContentTitle(radio.title)
                .setContentText(radio.category)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(R.drawable.ic_noti_previous, "Previous", action(ACTION_PREV))
                .addAction(playing ? R.drawable.ic_noti_pause : R.drawable.ic_noti_play, playing ? "Pause" : "Play", action(ACTION_TOGGLE))
                .addAction(R.drawable.ic_noti_next, "Next", action(ACTION_NEXT))
                .addAction(R.drawable.ic_noti_close, getString(R.string.stop), action(ACTION_STOP))
                .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        // Calling startForeground again with the same id replaces the shown notification, so each
        // play or pause change redraws it in place.
        startForeground(NOTIFICATION_ID, builder.build());
        Constant.isForeground = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
