/*
 * Shows the user's playlists from DbPlaylist in a two-column grid and routes taps on them. The
 * create tile asks MainActivity to make a playlist, and any other tile fills the Constant statics
 * with the playlist's details and opens the detail screen. A long press on a real playlist asks
 * for confirmation and then deletes it together with its songs. Every change ends in
 * refreshPlaylist, which reloads the whole table, and onResume does the same, so the grid never
 * keeps stale rows.
 */
package com.app.solodroidmp3json2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.models.Category;
import com.app.solodroidmp3json2.utils.Constant;
import com.app.solodroidmp3json2.utils.ItemOffsetDecoration;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

/**
 * Grid of the user's playlists followed by the "new playlist" tile (id "010101").
 */
public class FragmentPlaylist extends Fragment {

    /**
     * Holds the most recently created instance for GetInstance. It is null until the first
     * onCreateView.
     */
    private static FragmentPlaylist instance;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Spacing between tiles, added once per view; adding it a second time would double the gaps.
     */
    ItemOffsetDecoration itemDecoration;
    private AdapterPlaylist adapterPlaylist;
    private MainActivity activity;
    DbPlaylist dbPlaylist;
    DbSong dbSong;

    public FragmentPlaylist() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        instance = this;
        dbPlaylist = new DbPlaylist(activity);
        dbSong = new DbSong(activity);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
        // Two tiles per row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(itemDecoration);
        adapterPlaylist = new AdapterPlaylist(activity, new ArrayList<>());
        recyclerView.setAdapter(adapterPlaylist);

        adapterPlaylist.setOnItemClickListener((view, obj, pos) -> {
            // The create tile is matched by its id, not its position, so its place in the list
            // does not matter.
            if (obj.id.equals("010101")) {
                // refreshPlaylist is passed along, so MainActivity can reload the grid once it has
                // finished.
                activity.onCreatePlaylistButtonClicked(this::refreshPlaylist);
            } else {
                // The detail screen copies these statics when its view is created.
                Constant.categoryName = obj.title;
                // The statics outlive each screen, so the image is set empty here rather than kept
                // from the last category that was opened.
                Constant.categoryImage = "";
                Constant.isPlaylist = true;
                Constant.playlistId = obj.id;
                activity.openCategoryDetail();
            }
        });

        adapterPlaylist.setOnItemLongClickListener((view, obj, pos) -> {
            // Long presses on the create tile are ignored, so it can never be deleted.
            if (!obj.id.equals("010101")) {
                showDeleteDialog(obj.id);
            }
        });

        return rootView;
    }

    public static FragmentPlaylist GetInstance() {
        return instance;
    }

    /**
     * The pager resumes only the page on screen, so playlists made elsewhere show when the tab is
     * opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPlaylist();
    }

    /**
     * setListData appends the "new playlist" tile to the fresh rows.
     */
    public void refreshPlaylist() {
        adapterPlaylist.setListData(dbPlaylist.getAllData());
    }

    private void showDeleteDialog(String playlistId) {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);
        alertDialog.setTitle(getString(R.string.dialog_title_delete_playlist));
        alertDialog.setMessage(getString(R.string.dialog_message_delete_playlist));
        // A null listener makes Cancel only dismiss the dialog.
        alertDialog.setNegativeButton(R.string.option_cancel, null);
        alertDialog.setPositiveButton(R.string.option_yes, (dialogInterface, i) -> {
            // The playlist row and all of its song links are removed.
            dbPlaylist.removePlaylist(new Category(playlistId));
            dbSong.removeAllFromPlaylist(playlistId);
            // The grid reloads at once, so the deleted tile goes away without waiting for
            // onResume.
            refreshPlaylist();
        });
        alertDialog.show();
    }

}
