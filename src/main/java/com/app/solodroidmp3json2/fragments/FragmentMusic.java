/*
 * Shows every song from the post list held in SharedPref, and pull-to-refresh reads that list
 * again. requestAction reads the list at once, binds the tap listener to it and posts the adapter
 * update 500 ms later. swipeProgress shows the refresh spinner before the load and hides it when
 * the update runs. A tap hands the whole list and the position to MainActivity for playback and
 * stores the song's id.
 */
package com.app.solodroidmp3json2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterMusic;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Every song of the stored post list. Pull to refresh reads the list again.
 */
public class FragmentMusic extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One adapter serves the whole life of the view, and each load clears and refills it.
     */
    private AdapterMusic adapterMusic;
    private MainActivity activity;
    SharedPref sharedPref;
    Tools tools;

    public FragmentMusic() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post, container, false);

        sharedPref = new SharedPref(activity);
        tools = new Tools(activity);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_light_primary);
        // A single-column staggered grid: AdapterMusic needs its layout params.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapterMusic = new AdapterMusic(activity, new ArrayList<>(), false);
        recyclerView.setAdapter(adapterMusic);

        adapterMusic.setOnItemOverflowClickListener((view, obj, pos) ->
                tools.showBottomSheetDialog(activity, obj, "", adapterMusic::updateData)
        );

        // The first load runs when the view is created, with the spinner shown just as for a pull.
        swipeProgress(true);
        requestAction();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeProgress(true);
            requestAction();
        });

        return rootView;
    }

    /**
     * The rows are handed over after a short delay, so the posted spinner shows before it is
     * hidden again. The adapter is cleared there too, so a second pull does not add the rows
     * twice.
     */
    public void requestAction() {
        // Read outside the delayed task, so the rows and the tap listener use the same list
        // object.
        List<Music> musics = sharedPref.getPostList();
        Tools.postDelayed(() -> {
            swipeProgress(false);
            adapterMusic.resetListData();
            // A null list and an empty list both show the empty state.
            if (musics != null && musics.size() > 0) {
                adapterMusic.insertData(musics);
                showNoItemView(false);
            } else {
                showNoItemView(true);
            }
        }, 500);
        // Set again on every load, so the listener always holds the newest list, with pos used as
        // an index into it.
        adapterMusic.setOnItemClickListener((view, obj, pos) -> {
            activity.onItemRadioClick(musics, pos);
            sharedPref.savePostId(obj.id);
        });
    }

    private void showNoItemView(boolean show) {
        View lytNoItem = rootView.findViewById(R.id.lyt_no_item);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.msg_no_item);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lytNoItem.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytNoItem.setVisibility(View.GONE);
        }
    }

    private void swipeProgress(final boolean show) {
        // Hiding is done at once, because this branch already runs inside the posted task.
        if (!show) {
            swipeRefreshLayout.setRefreshing(show);
            return;
        }
        // Showing is posted because calling setRefreshing(true) during onCreateView, before
        // layout, may not display the spinner.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(show));
    }

}
