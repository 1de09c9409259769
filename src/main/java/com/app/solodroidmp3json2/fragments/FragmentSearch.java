/*
 * Searches the stored post list by title and shows the matches in the same song-row adapter that
 * the other lists use. The keyboard's search action calls searchAction, which rejects an empty
 * query, clears the old results and runs requestSearch. requestSearch filters the list, fills the
 * adapter and binds taps to the list of matches. The clear button only empties the text box, and
 * the results stay on screen until the next search.
 */
package com.app.solodroidmp3json2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterMusic;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the songs stored from the JSON by title. The search runs when the keyboard's search
 * action is pressed, not while typing.
 */
public class FragmentSearch extends Fragment {

    View rootView;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private ImageButton btnBack, btClear;
    private View lytNoResult;
    private AdapterMusic adapterMusic;
    private MainActivity activity;
    SharedPref sharedPref;
    Tools tools;

    public FragmentSearch() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        sharedPref = new SharedPref(activity);
        tools = new Tools(activity);

        etSearch = rootView.findViewById(R.id.et_search);
        btClear = rootView.findViewById(R.id.bt_clear);
        btnBack = rootView.findViewById(R.id.btn_back);
        // The shared empty-state layout serves as the no-result view here.
        lytNoResult = rootView.findViewById(R.id.lyt_no_item);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapterMusic = new AdapterMusic(activity, new ArrayList<>(), false);
        recyclerView.setAdapter(adapterMusic);

        adapterMusic.setOnItemOverflowClickListener((view, obj, pos) ->
                tools.showBottomSheetDialog(activity, obj, "", adapterMusic::updateData)
        );

        // Only the search action is consumed; returning false lets the other editor actions go on
        // as usual.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAction();
                return true;
            }
            return false;
        });

        btClear.setOnClickListener(v -> etSearch.setText(""));

        // Back works as in FragmentCategoryDetails: after 200 ms the top back-stack entry, which
        // is this screen, is popped.
        btnBack.setOnClickListener(v -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }, 200L));

        return rootView;
    }

    private void searchAction() {
        // The query is trimmed, so one made only of spaces counts as empty and shows the prompt
        // instead.
        String query = etSearch.getText().toString().trim();
        if (!query.equals("")) {
            // Old results are removed before filtering, so a search with no match shows only the
            // no-result view.
            adapterMusic.resetListData();
            requestSearch(query);
            activity.hideKeyboard();
        } else {
            activity.showSnackBar(getString(R.string.msg_search_input));
        }
    }

    /**
     * A song matches when its title contains the query, ignoring case. For example, "night"
     * matches "Night Drive". A tap plays from the list of matches only.
     */
    private void requestSearch(String query) {
        // Read again on each search, so it uses whatever the launcher stored last.
        List<Music> posts = sharedPref.getPostList();
        List<Music> results = new ArrayList<>();
        if (posts != null) {
            for (Music m : posts) {
                // Titles are tested in list order, so the matches keep the order of the stored
                // list.
                if (m.title.toLowerCase().contains(query.toLowerCase())) {
                    results.add(m);
                }
            }
        }
        if (results.size() > 0) {
            adapterMusic.insertData(results);
            showNoResultView(false);
        } else {
            showNoResultView(true);
        }
        // Bound again on every search, so the listener always holds the newest matches.
        adapterMusic.setOnItemClickListener((view, obj, pos) -> {
            activity.onItemRadioClick(results, pos);
            sharedPref.savePostId(obj.id);
        });
    }

    private void showNoResultView(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lytNoResult.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytNoResult.setVisibility(View.GONE);
        }
    }

}
