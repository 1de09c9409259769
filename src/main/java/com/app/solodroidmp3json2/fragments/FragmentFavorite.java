/*
 * Lists the songs that DbSong marks as favorite and rebuilds them from the database in
 * refreshFavorite. onCreateView sets up an empty adapter, and then onResume and the bottom sheet's
 * callback fill it again. Each refill binds the tap listener to the new list, so playback gets the
 * same songs that are shown. The static adapter and instance let code outside the fragment reach
 * the current view.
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
import com.app.solodroidmp3json2.adapters.AdapterMusic;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs marked favorite in DbSong. The list is read again each time the tab is shown.
 */
public class FragmentFavorite extends Fragment {

    /**
     * Static so that MainActivity can refresh the rows after its favorite button.
     */
    public static AdapterMusic adapterMusic;
    /**
     * Set in onCreateView to the fragment that made the latest view; null before the first view.
     */
    private static FragmentFavorite instance;
    private View rootView;
    private RecyclerView recyclerView;
    private MainActivity activity;
    SharedPref sharedPref;
    Tools tools;
    DbSong dbSong;

    public FragmentFavorite() {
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
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        instance = this;
        sharedPref = new SharedPref(activity);
        tools = new Tools(activity);
        dbSong = new DbSong(activity);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapterMusic = new AdapterMusic(activity, new ArrayList<>(), false);
        recyclerView.setAdapter(adapterMusic);

        // A song taken off the favorites in the sheet leaves the list at once.
        adapterMusic.setOnItemOverflowClickListener((view, obj, pos) ->
                tools.showBottomSheetDialog(activity, obj, "", this::refreshFavorite)
        );

        return rootView;
    }

    public static FragmentFavorite GetInstance() {
        return instance;
    }

    /**
     * The pager resumes only the page on screen, so this runs whenever the tab is opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshFavorite();
    }

    public void refreshFavorite() {
        List<Music> musics = dbSong.getFavoriteList();
        // The adapter is cleared before the insert, so repeated refreshes never stack duplicate
        // rows.
        adapterMusic.resetListData();
        adapterMusic.insertData(musics);
        // musics is captured here, so a tap plays the list as it was at this refresh, with pos
        // used as an index into it.
        adapterMusic.setOnItemClickListener((view, obj, pos) -> {
            activity.onItemRadioClick(musics, pos);
            sharedPref.savePostId(obj.id);
        });
        // An empty favorites table swaps the list for the empty-state layout.
        showNoItemView(musics.size() == 0);
    }

    private void showNoItemView(boolean show) {
        // Looked up from rootView on each call, so refreshFavorite needs onCreateView to have run
        // first.
        View lytNoFavorite = rootView.findViewById(R.id.lyt_no_favorite);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lytNoFavorite.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytNoFavorite.setVisibility(View.GONE);
        }
    }

}
