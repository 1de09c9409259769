/*
 * Adds songs from the stored post list to a single playlist, whose id is read from
 * Constant.PLAYLIST_ID at each tap. Each add first asks DbSong whether the song is already in that
 * playlist, then reports the outcome in a snackbar. Going back pops this screen off the back
 * stack, and onDestroyView then has FragmentCategoryDetails reload, so the playlist underneath
 * shows the new songs.
 */
package com.app.solodroidmp3json2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterMusic;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Constant;
import com.app.solodroidmp3json2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Every song with an add button that puts it into the playlist of Constant.PLAYLIST_ID.
 */
public class FragmentPlaylistAdd extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ImageButton btnBack;
    private AdapterMusic adapterMusic;
    private MainActivity activity;
    SharedPref sharedPref;
    DbSong dbSong;

    public FragmentPlaylistAdd() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_add, container, false);

        sharedPref = new SharedPref(activity);
        dbSong = new DbSong(activity);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // isPlaylistAdd true turns each row's overflow into an add button.
        adapterMusic = new AdapterMusic(activity, new ArrayList<>(), true);
        recyclerView.setAdapter(adapterMusic);
        // Loaded once when the view is created, with no refresh on this screen; a null list leaves
        // the screen empty.
        List<Music> musics = sharedPref.getPostList();
        if (musics != null) {
            adapterMusic.insertData(musics);
        }

        // A song is added once; a second add only shows the failed message.
        adapterMusic.setOnItemOverflowClickListener((view, obj, pos) -> {
            if (dbSong.getPlaylistRow(obj.id, Constant.PLAYLIST_ID).size() == 0) {
                // Together with the check above, this screen never stores the same song and
                // playlist pair twice; the last argument is always "0" here.
                dbSong.addToPlaylist(obj.id, obj.title, obj.category, obj.image, obj.lyric, obj.url, obj.type, Constant.PLAYLIST_ID, "0");
                activity.showSnackBar(getString(R.string.playlist_added_success));
            } else {
                activity.showSnackBar(getString(R.string.playlist_added_failed));
            }
        });

        btnBack = rootView.findViewById(R.id.btn_back);
        // The pop runs 200 ms after the tap, and with an empty back stack nothing happens.
        btnBack.setOnClickListener(v -> Tools.postDelayed(() -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }, 200));

        return rootView;
    }

    /**
     * Popped by this screen's back button or the system back, it reloads the playlist below,
     * whose songs may have changed. Not when the activity itself goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isRemoving is false when the activity finishes or is recreated, so the reload runs only
        // when this screen is popped.
        if (isRemoving()) {
            FragmentCategoryDetails.GetInstance().refreshData();
        }
    }

}
