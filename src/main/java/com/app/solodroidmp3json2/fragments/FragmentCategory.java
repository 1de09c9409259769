/*
 * Shows the categories stored in the local label table as a two-column staggered grid, with
 * pull-to-refresh reloading the same data. onCreateView builds the views and adapter, shows the
 * spinner, then calls requestAction. Pull-to-refresh repeats that sequence. requestAction reads
 * the rows at once but hands them to the adapter about a second later. A tap stores the chosen
 * category in static Constant fields before MainActivity opens the detail screen, which reads them
 * from there.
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
import com.app.solodroidmp3json2.adapters.AdapterCategory;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbLabel;
import com.app.solodroidmp3json2.models.Category;
import com.app.solodroidmp3json2.utils.Constant;
import com.app.solodroidmp3json2.utils.ItemOffsetDecoration;
import com.app.solodroidmp3json2.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategory extends Fragment {

    private static final String TAG = "FragmentCategory";
    private View rootView;
    private RecyclerView recyclerView;
    ItemOffsetDecoration itemDecoration;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdapterCategory adapterLabel;
    private MainActivity activity;
    SharedPref sharedPref;
    DbLabel dbLabel;

    public FragmentCategory() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);

        sharedPref = new SharedPref(activity);
        dbLabel = new DbLabel(activity);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_light_primary);
        itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(itemDecoration);
        adapterLabel = new AdapterCategory(activity, new ArrayList<>());
        recyclerView.setAdapter(adapterLabel);
        // Each load starts from an emptied adapter, so refreshing replaces the grid contents
        // instead of appending to them.
        adapterLabel.resetListData();

        swipeProgress(true);
        requestAction();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            adapterLabel.resetListData();
            swipeProgress(true);
            requestAction();
        });

        return rootView;
    }

    public void requestAction() {
        // The read is synchronous; only the adapter update and the spinner stop are scheduled,
        // through Tools.postDelayed with a 1000 ms delay.
        List<Category> items = dbLabel.getAllCategory("label");
        Tools.postDelayed(() -> {
            adapterLabel.setListData(items);
            swipeProgress(false);
            recyclerView.setVisibility(View.VISIBLE);
        }, 1000);
        // The empty-state choice is made right away from the row count, before the delayed block
        // runs.
        if (items.size() == 0) {
            showNoItemView(true);
        } else {
            showNoItemView(false);
        }
        adapterLabel.setOnItemClickListener((view, obj, pos) -> {
            // These four fields are the whole hand-off to the detail screen; isPlaylist false and
            // playlistId "0" select its category mode.
            Constant.categoryName = obj.title;
            Constant.categoryImage = obj.image;
            Constant.isPlaylist = false;
            Constant.playlistId = "0";
            activity.openCategoryDetail();
        });
    }

    private void showNoItemView(boolean show) {
        View lytNoItem = rootView.findViewById(R.id.lyt_no_item);
        TextView noItemMessage = rootView.findViewById(R.id.no_item_message);
        noItemMessage.setText(R.string.no_category_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lytNoItem.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lytNoItem.setVisibility(View.GONE);
        }
    }

    private void swipeProgress(final boolean show) {
        if (!show) {
            swipeRefreshLayout.setRefreshing(show);
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        // Showing the spinner is posted to the layout's queue, so it takes effect after the
        // current call returns; hiding it applies at once.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(show);
            recyclerView.setVisibility(View.GONE);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
