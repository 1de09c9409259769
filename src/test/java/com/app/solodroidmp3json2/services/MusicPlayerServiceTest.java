/*
 * Plays real audio through MusicPlayerService the way MainActivity drives it. Each test queues
 * songs with onItemRadioClick, and every intent the activity hands to startService is taken from
 * Robolectric and run on one ServiceController, so the service receives the same commands in the
 * same order as on a device. Before the class, silent MP3s and a cover image are generated and
 * served by two stub processes from stubs/: one streams audio with a delayed stream title, the
 * other answers album art lookups from a catalogue file. waitFor spins the main looper until a
 * condition holds, and after each test the service is stopped and the album art base URL restored.
 */
package com.app.solodroidmp3json2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Constant;
import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Plays through MusicPlayerService as MainActivity starts it, against the stub servers of stubs/.
 * Robolectric has no MP3 decoder, so ExoPlayer plays with no audio renderer, by its clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    /**
     * The stream title the audio stub sends; the live test waits for it to show in the player.
     */
    static final String TITLE = "Stub Artist - Night Drive";
    static Process audio, api;
    static String audioUrl, apiUrl, cover;

    MainActivity activity;
    ServiceController<MusicPlayerService> controller;
    /**
     * Counts start commands within a test so each command gets a fresh start id.
     */
    int startId;

    @BeforeClass
    public static void startServers() throws Exception {
        File dir = new File("target/player-test");
        dir.mkdirs();
        // The 1 s file ends quickly enough to test track end; the 90 s file keeps playing for a
        // whole test.
        mp3(new File(dir, "short.mp3"), 1);
        mp3(new File(dir, "long.mp3"), 90);
        // A blank 60 by 60 PNG serves as the cover that the album art stub points to.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "night-drive.png"));
        int port = freePort();
        // The stream's title starts after 5 s of audio, so it reaches the app after playback has started.
        audio = stub(port, "AudioServer.java", dir.getPath(), TITLE, "5");
        audioUrl = "http://127.0.0.1:" + port + "/";
        cover = audioUrl + "night-drive.png";
        // One tab-separated line maps the lowercase song name to the cover URL for the album art
        // stub.
        File catalogue = new File(dir, "catalogue.txt");
        Files.write(catalogue.toPath(), ("night drive\t" + cover + "\n").getBytes());
        port = freePort();
        api = stub(port, "AlbumArtServer.java", catalogue.getPath());
        apiUrl = "http://127.0.0.1:" + port + "/";
    }

    @AfterClass
    public static void stopServers() {
        audio.destroyForcibly();
        api.destroyForcibly();
    }

    @After
    public void stopService() {
        // Sends a stop only while a service instance is alive, so tests that already stopped it
        // need no extra command.
        if (MusicPlayerService.getInstance() != null) {
            run(new Intent(RuntimeEnvironment.getApplication(), MusicPlayerService.class).setAction("com.app.solodroidmp3json2.stop"));
        }
        // Restores the default base URL, which the live test replaces with the stub's.
        Constant.albumArtBaseUrl = "https://itunes.apple.com/";
    }

    @Test
    public void playPauseNextAndPrevious() throws Exception {
        play(songs("long.mp3", 3), 0);
        // The pause icon appears only once playback has really started.
        waitFor(() -> icon(R.id.img_player_play) == R.drawable.ic_pause_white);
        assertTrue(Constant.isForeground);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Song 0", notification.extras.getString(Notification.EXTRA_TITLE));
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            // substring(26) drops the 26-character prefix "com.app.solodroidmp3json2.", so
            // "com.app.solodroidmp3json2.prev" becomes "prev".
            actions.add(shadowOf(action.actionIntent).getSavedIntent().getAction().substring(26));
        }
        assertEquals(Arrays.asList("prev", "togglepause", "next", "stop"), actions);

        click(R.id.img_player_play, "togglepause");
        // The first toggle pauses, bringing back the play icon; the second resumes playback.
        assertEquals(R.drawable.ic_play_arrow_white, icon(R.id.img_player_play));
        assertFalse(MusicPlayerService.getInstance().isPlaying());
        click(R.id.img_player_play, "togglepause");
        waitFor(MusicPlayerServiceTest::playing);

        click(R.id.img_player_next, "next");
        assertEquals(1, Constant.position);
        waitFor(() -> text(R.id.txt_radio_name).equals("Song 1") && playing());
        // From position 1 the first previous goes to 0; the second, from the start of the list,
        // wraps to the last of three songs, position 2.
        click(R.id.img_player_previous, "prev");
        waitFor(MusicPlayerServiceTest::playing);
        click(R.id.img_player_previous, "prev");
        assertEquals(2, Constant.position);
    }

    @Test
    public void trackEndRepeatsOrMovesOnAndShuffleJumps() throws Exception {
        // Forty one-second songs, starting at the last one, 39, so moving on from the end must
        // wrap.
        play(songs("short.mp3", 40), 39);
        waitFor(MusicPlayerServiceTest::playing);
        // With repeat on, the end of the short song replays position 39 instead of moving on.
        activity.findViewById(R.id.img_repeat).performClick();
        // Each song, and so each repeat, gets a new player.
        ExoPlayer first = Constant.exoPlayer;
        waitFor(() -> Constant.exoPlayer != first && playing());
        assertEquals(39, Constant.position);

        // The second press turns repeat off, so the end of song 39 wraps to position 0.
        activity.findViewById(R.id.img_repeat).performClick();
        waitFor(() -> Constant.position == 0 && playing());

        // With shuffle on, three next presses from 0 must not give the plain order 1, 2, 3; with
        // 40 songs a random draw rarely matches it.
        activity.findViewById(R.id.img_shuffle).performClick();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            click(R.id.img_player_next, "next");
            positions.add(Constant.position);
            waitFor(MusicPlayerServiceTest::playing);
        }
        assertNotEquals(Arrays.asList(1, 2, 3), positions);
    }

    @Test
    public void failedSongShowsErrorAndPlayButton() throws Exception {
        // The stub serves no file of this name, so loading fails.
        play(songs("missing.mp3", 1), 0);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.error_loading_radio).equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast the play icon and the hidden progress bar show the player is idle
        // again.
        assertEquals(R.drawable.ic_play_arrow_white, icon(R.id.img_player_play));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar_collapse).getVisibility());
    }

    @Test
    public void liveStreamShowsItsTitleAndCover() throws Exception {
        // Points album art lookups at the stub, so the stream title maps to the catalogue's cover.
        Constant.albumArtBaseUrl = apiUrl;
        List<Music> list = songs("live", 1);
        // A plain song is queued after the live entry so a later next can leave radio mode.
        list.addAll(songs("long.mp3", 1));
        play(list, 0);
        waitFor(MusicPlayerServiceTest::playing);
        // The title is sent only after 5 s of audio, so just after playback starts the metadata
        // line does not show it yet.
        assertNotEquals(TITLE, text(R.id.txt_metadata));
        // The user opens the full player. Its panel slides on drawn frames, which nothing draws here.
        activity.findViewById(R.id.lyt_collapse).performClick();
        View root = activity.getWindow().getDecorView();
        // Drawing the decor view onto this bitmap on each loop turn supplies the frames the
        // panel's slide needs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            root.draw(canvas);
            return activity.findViewById(R.id.lyt_expand).getVisibility() == View.VISIBLE && Constant.isPlayerExpanded;
        });
        ImageView large = activity.findViewById(R.id.img_album_art_large);
        // Waits until the stream title replaces the metadata text and the large cover has loaded
        // as a bitmap.
        waitFor(() -> TITLE.equals(text(R.id.txt_metadata)) && large.getVisibility() == View.VISIBLE
                && large.getDrawable() instanceof BitmapDrawable);
        assertEquals(cover, Constant.albumArt);
        assertTrue(Constant.isRadio);

        // Title blocks fall due on the playback thread and wait, posted, on the main looper.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // Moving the clock on lets pending title blocks fall due; the short real sleep gives the
        // playback thread time to post them before the next command.
        Thread.sleep(300);
        click(R.id.img_player_next, "next");
        // Moving to the plain song clears radio mode at once; the metadata line then shows that
        // song's category.
        assertFalse(Constant.isRadio);
        waitFor(() -> text(R.id.txt_metadata).equals("Category 0") && playing());
    }

    @Test
    public void sleepTimerStopsTheService() throws Exception {
        play(songs("long.mp3", 1), 0);
        waitFor(MusicPlayerServiceTest::playing);
        // Robolectric's ActivityManager lists no running services unless told; this registers the
        // player service so code that checks for a running service finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, MusicPlayerService.class);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));

        activity.findViewById(R.id.img_timer).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_bar_timer)).setProgress(1);
        // The timer is set at progress 1, and the 61 s idle lets it fire and send a stop command.
        activity.findViewById(R.id.btn_set_timer).performClick();
        Launch.idle(61_000);
        startedService("stop");
        // The stop must end the foreground state, release the player, clear the instance and bring
        // back the play icon.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertFalse(Constant.isForeground);
        assertNull(Constant.exoPlayer);
        assertNull(MusicPlayerService.getInstance());
        assertEquals(R.drawable.ic_play_arrow_white, icon(R.id.img_player_play));
    }

    // The songs tab's tap: MainActivity queues the list and starts the service.
    void play(List<Music> list, int position) {
        // Each test launches its own MainActivity.
        activity = Launch.main();
        activity.onItemRadioClick(list, position);
        Launch.idle(500);
        // Queuing must make the activity start the service with the play action, which is then
        // run.
        startedService("play");
    }

    void click(int id, String action) {
        activity.findViewById(id).performClick();
        startedService(action);
    }

    // Runs the intent MainActivity passed to startService, as Android would.
    void startedService(String action) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Each call takes the next started service, so expected actions must be checked in the
        // order the activity sent them; when none is pending the intent is null and the check
        // throws.
        assertEquals("com.app.solodroidmp3json2." + action, intent.getAction());
        run(intent);
    }

    void run(Intent intent) {
        // The service is built and created on the first intent of a test; later intents reuse that
        // controller, so one instance handles every command.
        if (controller == null) {
            controller = Robolectric.buildService(MusicPlayerService.class, intent).create();
        }
        // Each command gets flags 0 and a rising start id, as the system would give.
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    static boolean playing() {
        return MusicPlayerService.getInstance().isPlaying();
    }

    int icon(int id) {
        // Reads the drawable resource id Robolectric recorded, which tells the play icon from the
        // pause icon.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Ids are the file name plus the index; for example "long.mp3" with count 3 gives long.mp30,
     * long.mp31 and long.mp32, titled Song 0 to Song 2, all at the same stub URL.
     */
    static List<Music> songs(String file, int count) {
        List<Music> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Music music = new Music();
            music.id = file + i;
            music.title = "Song " + i;
            music.category = "Category " + i;
            music.url = audioUrl + file;
            list.add(music);
        }
        return list;
    }

    // The player's events reach the main looper, whose clock is also the player's.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 30 s deadline is wall-clock time; each turn runs the looper for 50 ms and sleeps 10
        // ms of real time so player threads can post their events.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Launch.idle(50);
            Thread.sleep(10);
        }
    }

    // Silent MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz: 417 bytes, 1152 samples each.
    static void mp3(File file, int seconds) throws IOException {
        // Only the first three bytes form the frame header; the rest stay zero.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Frames per second are 44100 / 1152, about 38.28; multiplying first keeps the product
            // exact before the integer division, so 1 s gives 38 frames (15,846 bytes) and 90 s
            // gives 3,445.
            for (int i = 0; i < seconds * 44100 / 1152; i++) {
                out.write(frame);
            }
        }
    }

    static int freePort() throws IOException {
        // Port 0 asks the system for a free port; the socket is closed before returning so the
        // stub can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static Process stub(int port, String file, String... args) throws Exception {
        // Runs the stub source file with the same JVM that runs the tests, passing the port first,
        // then the extra arguments.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "stubs/" + file, String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        // Output is discarded so a full pipe buffer cannot stall the stub.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long deadline = System.currentTimeMillis() + 60_000;
        // Polls every 100 ms until the port accepts a connection, failing if the process exits or
        // 60 s pass.
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return process;
            } catch (IOException e) {
                assertTrue(file + " did not start", process.isAlive() && System.currentTimeMillis() < deadline);
                Thread.sleep(100);
            }
        }
    }

}
