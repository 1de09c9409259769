/*
 * Drives the main screen's tabs through real clicks, touches and list layouts against the stored
 * lists, which hold eight songs and three categories at start. Helper methods find the live
 * fragment of a class, lay a RecyclerView out at phone size to get a bound row, tap a row's
 * lyt_parent, switch tabs and read snackbars from the view tree. Static state in Constant and
 * records written through SharedPref, DbSong and DbPlaylist are read back to check what the
 * screens did. details waits for the category detail screen's background load, and Launch.idle
 * lets queued work run between steps.
 */
package com.app.solodroidmp3json2.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbLabel;
import com.app.solodroidmp3json2.database.sqlite.DbPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Constant;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    // The Songs tab lists the stored songs, a pull reloads them, a tap plays one.
    @Test
    public void songsTabListsRefreshesAndPlays() throws Exception {
        MainActivity a = Launch.main();
        Fragment f = fragment(a, FragmentMusic.class);
        RecyclerView rv = list(f.requireView());
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals("Night Drive", text(row(rv, 3), R.id.txt_radio));

        SharedPref sharedPref = new SharedPref(a);
        List<Music> posts = sharedPref.getPostList();
        // Dropping the first stored song and saving leaves seven, which the pull must show; this
        // proves the refresh rereads the saved list rather than keeping the adapter's old data.
        posts.remove(0);
        sharedPref.savePostList(posts);
        pull(f.requireView().findViewById(R.id.swipe_refresh_layout));
        assertEquals(7, rv.getAdapter().getItemCount());

        tap(row(rv, 0));
        Launch.idle(1000);
        // After the removal the first row is the song with id "2"; the tap queues the list, points
        // Constant.position at it, saves its id and starts the service with the play action.
        assertEquals("2", Constant.item_radio.get(Constant.position).id);
        assertEquals("2", sharedPref.getPostId());
        assertEquals("com.app.solodroidmp3json2.play", shadowOf(a).getNextStartedService().getAction());
    }

    // The category grid opens a category's songs; Play plays from the first.
    @Test
    public void categoryOpensItsSongsAndPlays() {
        MainActivity a = Launch.main();
        RecyclerView grid = list(fragment(a, FragmentCategory.class).requireView());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Row 1 is "Rock"; its detail list holds three songs with "Night Drive" first, and Play
        // starts from position 0, whose id is "4".
        assertEquals("Rock", text(row(grid, 1), R.id.txt_label_name));
        tap(row(grid, 1));
        View details = details(a).requireView();
        RecyclerView songs = list(details);
        assertEquals(3, songs.getAdapter().getItemCount());
        assertEquals("Night Drive", text(row(songs, 0), R.id.txt_radio));
        details.findViewById(R.id.btn_play_song).performClick();
        Launch.idle(1000);
        assertEquals(0, Constant.position);
        assertEquals("4", Constant.item_radio.get(0).id);
        // The start's and the grid's category queries close their cursors.
        assertEquals(0, openCursors(DbLabel.class));
    }

    // The expanded player's star adds the song to the Favorite tab and takes it off again.
    @Test
    public void favoriteFromPlayerShowsInTab() {
        // Emptying the static queue first leaves the expanded player with no current song.
        Constant.item_radio.clear();
        MainActivity a = Launch.main();
        // Nothing queued yet: the expanded player's overflow and star do nothing.
        View player = a.findViewById(R.id.lyt_expand);
        // Tapping the collapsed bar opens the expanded player whose buttons are pressed next.
        a.findViewById(R.id.lyt_collapse).performClick();
        player.findViewById(R.id.img_overflow).performClick();
        player.findViewById(R.id.img_favorite).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, new DbSong(a).getFavoriteList().size());

        // Tapping the first song queues it, so the star now acts on "Morning Light".
        tap(row(list(fragment(a, FragmentMusic.class).requireView()), 0));
        Launch.idle(1000);
        a.findViewById(R.id.img_favorite).performClick();
        tab(a, 2);
        View v = fragment(a, FragmentFavorite.class).requireView();
        RecyclerView rv = list(v);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Morning Light", text(row(rv, 0), R.id.txt_radio));
        assertEquals(View.GONE, v.findViewById(R.id.lyt_no_favorite).getVisibility());

        // The same star pressed again removes the favorite; the tab, still open, must empty its
        // list and show its empty view.
        a.findViewById(R.id.img_favorite).performClick();
        Launch.idle(500);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyt_no_favorite).getVisibility());

        // Flagged as favorite on its playlist row too, the song still leaves the list.
        Music m = Constant.item_radio.get(Constant.position);
        DbSong dbSong = new DbSong(a);
        // The star sets the favorite once more, then the song is also stored on a playlist row and
        // flagged favorite there; the next star press must still clear every favorite record.
        player.findViewById(R.id.img_favorite).performClick();
        dbSong.addToPlaylist(m.id, m.title, m.category, m.image, m.lyric, m.url, m.type, "7", "0");
        dbSong.updateToFavorite(m.id);
        player.findViewById(R.id.img_favorite).performClick();
        Launch.idle(500);
        assertEquals(0, dbSong.getFavoriteList().size());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // Create through the tile, open (empty view shown), add songs (each once; the empty view
    // hides), remove one, rename, delete by a long press.
    @Test
    public void playlistLifecycle() {
        MainActivity a = Launch.main();
        tab(a, 3);
        RecyclerView grid = list(fragment(a, FragmentPlaylist.class).requireView());
        // While no playlist exists only the create tile is listed, so row 0 opens the create
        // dialog.
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(row(grid, 0));
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edt_playlist_title)).setText("Road");
        create.findViewById(R.id.btn_create_playlist).performClick();
        Launch.idle(500);
        // The new playlist takes row 0 ahead of the tile, giving two rows.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Road", text(row(grid, 0), R.id.txt_label_name));
        // Kept so that after deletion the test can check no songs remain stored under this
        // playlist.
        String id = new DbPlaylist(a).getAllData().get(0).id;

        tap(row(grid, 0));
        Fragment details = details(a);
        assertEquals(View.VISIBLE, details.requireView().findViewById(R.id.lyt_no_item).getVisibility());
        details.requireView().findViewById(R.id.btn_playlist_add).performClick();
        Launch.idle(500);
        View add = fragment(a, FragmentPlaylistAdd.class).requireView();
        RecyclerView all = list(add);
        assertEquals(8, all.getAdapter().getItemCount());
        // Row 3's overflow adds that song; the second press on the same row is refused with the
        // failure snackbar, so each song is stored once per playlist.
        row(all, 3).findViewById(R.id.img_overflow).performClick();
        Launch.idle(500);
        assertEquals(a.getString(R.string.playlist_added_success), snackbar(a));
        row(all, 3).findViewById(R.id.img_overflow).performClick();
        Launch.idle(500);
        assertEquals(a.getString(R.string.playlist_added_failed), snackbar(a));
        // Row 4 is added as well, so the playlist holds two songs when the add screen closes.
        row(all, 4).findViewById(R.id.img_overflow).performClick();
        add.findViewById(R.id.btn_back).performClick();
        Launch.idle(500);
        assertNull(fragment(a, FragmentPlaylistAdd.class));
        RecyclerView songs = list(details.requireView());
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(View.GONE, details.requireView().findViewById(R.id.lyt_no_item).getVisibility());

        // The song sheet from the playlist removes the newest song, and the list follows.
        row(songs, 0).findViewById(R.id.img_overflow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_playlist).performClick();
        Launch.idle(500);
        assertEquals(1, songs.getAdapter().getItemCount());
        // With the newest song removed, the one left is row 3's "Night Drive", which shows the
        // playlist lists songs newest first.
        assertEquals("Night Drive", text(row(songs, 0), R.id.txt_radio));

        details.requireView().findViewById(R.id.btn_playlist_edit).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_playlist_title)).setText("Trip");
        rename.findViewById(R.id.btn_update_playlist).performClick();
        // Both the header text and the stored title must follow the rename.
        assertEquals("Trip", ((TextView) details.requireView().findViewById(R.id.category_name)).getText().toString());
        assertEquals("Trip", new DbPlaylist(a).getAllData().get(0).title);

        details.requireView().findViewById(R.id.btn_back).performClick();
        Launch.idle(500);
        assertNull(fragment(a, FragmentCategoryDetails.class));
        // A long press asks to delete and does not also open the playlist.
        longPress(row(grid, 0));
        assertNull(fragment(a, FragmentCategoryDetails.class));
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes the playlist and its songs, leaving only the create tile.
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(500);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(0, new DbPlaylist(a).getAllData().size());
        assertEquals(0, new DbSong(a).getDataByPlaylistId(id).size());
    }

    /**
     * Returns the first fragment in the manager that is an instance of the type, subclasses
     * included, or null when none is attached; child fragments are not searched.
     */
    private static Fragment fragment(MainActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The detail screen loads its songs after a background step: waits for it (10 s at most). */
    private static Fragment details(MainActivity a) {
        // The screen counts as ready once the fragment exists and its Play button has a click
        // listener, which is set after the load. Each turn parks 1 ms and runs the looper for 10
        // ms; after 10 s the loop ends and returns whatever it found, possibly null, so the caller
        // then fails on use.
        long end = System.nanoTime() + 10_000_000_000L;
        Fragment f;
        while (((f = fragment(a, FragmentCategoryDetails.class)) == null
                || !f.requireView().findViewById(R.id.btn_play_song).hasOnClickListeners()) && System.nanoTime() < end) {
            LockSupport.parkNanos(1_000_000);
            Launch.idle(10);
        }
        return f;
    }

    /** Cursors that the class opened and never closed: Robolectric keeps each cursor's open CloseGuard. */
    private static long openCursors(Class<?> type) {
        // A CloseGuard error whose message names AbstractCursor.close marks a cursor that was
        // never closed; its stack records where the cursor was opened, so matching a frame of the
        // class counts only cursors that class opened.
        return ShadowCloseGuard.getErrors().stream().filter(t -> t.getMessage().contains("AbstractCursor.close")
                && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().equals(type.getName()))).count();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    /** Lays the list out at phone size and returns the row at the position. */
    private static View row(RecyclerView rv, int position) {
        // Exact 1080 by 1920 specs make the layout bind the rows that fit; a row outside that area
        // has no view holder, and the lookup then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View row) {
        row.findViewById(R.id.lyt_parent).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tab(MainActivity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).view.performClick();
        Launch.idle(500);
    }

    /**
     * Collects every snackbar text view in tree order and returns the text of the last one found,
     * the most recently added; returns null when none is shown.
     */
    private static String snackbar(MainActivity a) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    private static void collect(View v, List<View> found) {
        // Matching by the Material library's snackbar_text id finds snackbars whichever layout
        // hosts them.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** What a finished pull does: Robolectric never ends the spinner's view animation that calls the listener. */
    private static void pull(SwipeRefreshLayout v) throws Exception {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection and called
        // directly; a null listener would throw here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        Launch.idle(1000);
    }

    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        // The down event, then an idle of 1000 ms, lets the long-press timeout fire before the up
        // event, which reuses the first event's down time so both form one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Launch.idle(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Launch.idle(500);
    }

}
