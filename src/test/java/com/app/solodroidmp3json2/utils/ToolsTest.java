/*
 * Drives Tools' song bottom sheet and its time helpers against a launched MainActivity, through
 * the app's own preference and SQLite stores. Each sheet test opens the sheet with sheet() and
 * taps buttons with click() or pick(). It then reads dialog labels, database rows and the
 * snackbar. Every step idles the main looper so posted work finishes before the asserts.
 * Constant.isPlaylist and Constant.playlistId are static and are set before the sheet is opened,
 * and the label and action of the sheet's playlist button follow them.
 */
package com.app.solodroidmp3json2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterPlaylist;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.fragments.FragmentFavorite;
import com.app.solodroidmp3json2.models.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    // The sheet's favorite adds the playlist_id "0" row, refreshes the tab, and removes it.
    @Test
    public void sheetFavoriteToggles() {
        MainActivity a = Launch.main();
        // The first stored song is expected to have id "1", title Morning Light and category Pop;
        // the row lookups and label asserts below rely on that.
        Music song = new SharedPref(a).getPostList().get(0);
        DbSong db = new DbSong(a);
        Dialog d = sheet(a, song, "", null);
        assertEquals("Morning Light", text(d, R.id.sheet_radio_name));
        assertEquals("Pop", text(d, R.id.sheet_category_name));
        assertEquals(a.getString(R.string.favorite_add), text(d, R.id.txt_favorite));
        click(d, R.id.btn_favorite);
        // Tapping favorite also dismisses the sheet, so the second round must open a fresh one.
        assertFalse(d.isShowing());
        assertEquals(1, db.getFavoriteRow("1").size());
        // The favorite tab's static adapter is refreshed by the same tap, without the tab being
        // opened.
        assertEquals(1, FragmentFavorite.adapterMusic.getItemCount());

        d = sheet(a, song, "", null);
        assertEquals(a.getString(R.string.favorite_remove), text(d, R.id.txt_favorite));
        click(d, R.id.btn_favorite);
        assertEquals(0, db.getFavoriteRow("1").size());
        assertEquals(0, FragmentFavorite.adapterMusic.getItemCount());
    }

    // Add to a new playlist from the sheet, once only; from a category it still adds; from that
    // playlist, remove it.
    @Test
    public void sheetPlaylistAddsOnceAndRemoves() {
        MainActivity a = Launch.main();
        Music song = new SharedPref(a).getPostList().get(0);
        DbSong db = new DbSong(a);
        click(sheet(a, song, "", null), R.id.btn_playlist);
        // The playlist button opens a chooser dialog, and getLatestDialog picks it because it is
        // the newest dialog.
        Dialog p = ShadowDialog.getLatestDialog();
        RecyclerView rv = p.findViewById(R.id.recycler_view_playlist);
        assertEquals(0, rv.getAdapter().getItemCount());
        click(p, R.id.btn_new_playlist);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edt_playlist_title)).setText("Road");
        click(create, R.id.btn_create_playlist);
        // The same RecyclerView is read again, so the chooser's list updates in place after the
        // create dialog closes.
        assertEquals(1, rv.getAdapter().getItemCount());
        // The id is read back from the database, since it is only assigned there.
        String id = new DbPlaylist(a).getAllData().get(0).id;

        pick(rv);
        assertEquals(1, db.getPlaylistRow("1", id).size());
        assertEquals(a.getString(R.string.playlist_added_success), snackbar(a));

        click(sheet(a, song, "", null), R.id.btn_playlist);
        // A second add of the same song to the same playlist must keep one row and show the
        // failure snackbar instead.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_playlist));
        assertEquals(1, db.getPlaylistRow("1", id).size());
        assertEquals(a.getString(R.string.playlist_added_failed), snackbar(a));

        // A category's song list opens the same "playlist" sheet: it adds, and the favorite stays.
        click(sheet(a, song, "", null), R.id.btn_favorite);
        Constant.isPlaylist = false;
        Constant.playlistId = "0";
        Dialog c = sheet(a, song, "playlist", null);
        assertEquals(a.getString(R.string.menu_playlist), text(c, R.id.txt_playlist));
        click(c, R.id.btn_playlist);
        assertEquals(1, db.getFavoriteRow("1").size());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_playlist));

        Constant.isPlaylist = true;
        Constant.playlistId = id;
        // A one-element array lets the lambda set the flag while the local stays effectively
        // final.
        boolean[] completed = {false};
        Dialog d = sheet(a, song, "playlist", () -> completed[0] = true);
        assertEquals(a.getString(R.string.playlist_song_remove), text(d, R.id.txt_playlist));
        click(d, R.id.btn_playlist);
        assertEquals(0, db.getPlaylistRow("1", id).size());
        // The listener runs after the removal, which is how a playlist screen learns to refresh.
        assertTrue(completed[0]);
    }

    // With ads off, download enqueues into Download/<app_name>/; a file already there stops it.
    @Test
    public void sheetDownloadEnqueuesUnlessPresent() throws Exception {
        MainActivity a = Launch.main();
        Music song = new SharedPref(a).getPostList().get(0);
        // The shadow records enqueued requests instead of downloading, so the request can be
        // inspected and no file is written.
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        click(sheet(a, song, "", null), R.id.btn_download);
        assertEquals(1, dm.getRequestCount());
        DownloadManager.Request request = dm.getRequest(0);
        assertEquals(song.url, shadowOf(request).getUri().toString());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                a.getString(R.string.app_name) + "/Morning Light.mp3");
        assertEquals(file, new File(shadowOf(request).getDestination().getPath()));

        // createNewFile returns true only when the file did not exist, which also shows the first
        // enqueue wrote nothing.
        assertTrue(file.createNewFile());
        click(sheet(a, song, "", null), R.id.btn_download);
        assertEquals(1, dm.getRequestCount());
        assertEquals(a.getString(R.string.msg_song_already_downloaded), snackbar(a));
    }

    // The hour boundary, zero, and percentage and position as each other's inverse.
    @Test
    public void timeAndPercentageEdges() {
        assertEquals("00:00", Tools.milliSecondsToTimer(0));
        // 3599999 ms is 59 min 59.999 s and shows 59:59, so seconds are truncated; from one hour
        // on, the hours appear unpadded.
        assertEquals("59:59", Tools.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", Tools.milliSecondsToTimer(3600000));
        // formatSeconds takes seconds, not milliseconds, and always pads to hh:mm:ss.
        assertEquals("00:00:00", Tools.formatSeconds(0));
        assertEquals("00:59:59", Tools.formatSeconds(3599));
        assertEquals("01:00:00", Tools.formatSeconds(3600));
        // A zero or negative total gives 0 rather than a division error.
        assertEquals(0, Tools.getProgressPercentage(0, 0));
        assertEquals(0, Tools.getProgressPercentage(5000, -1));
        // 150 ms makes one percent worth under two milliseconds, so any rounding slip between the
        // two conversions breaks the round trip. 3600001 crosses the hour.
        for (long total : new long[]{150, 187000, 3600001}) {
            assertEquals(total, Tools.getSeekFromPercentage(100, total));
            for (int p = 0; p <= 100; p++) {
                assertEquals(p, Tools.getProgressPercentage(Tools.getSeekFromPercentage(p, total), total));
            }
        }
    }

    /**
     * Returns the newest dialog, which is the sheet only if nothing else opened during the idle.
     */
    private static Dialog sheet(MainActivity a, Music song, String from, OnCompleteListener listener) {
        new Tools(a).showBottomSheetDialog(a, song, from, listener);
        Launch.idle(500);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the tap so the database work and UI updates it posts finish before the caller
     * asserts.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        Launch.idle(1000);
    }

    private static void pick(RecyclerView rv) {
        ((AdapterPlaylist.ViewHolder) rv.findViewHolderForAdapterPosition(0)).lytParent.performClick();
        Launch.idle(1000);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String snackbar(MainActivity a) {
        // Reads the first snackbar text view in the activity; with no snackbar shown this throws a
        // null pointer.
        return ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

}
