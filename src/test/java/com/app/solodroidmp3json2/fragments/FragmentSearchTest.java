/*
 * Tests the toolbar search screen on the shipped songs: a mixed-case query finds one title,
 * tapping it makes that song the only queued one and stores its id, an unmatched query shows the
 * empty state, and clearing the field then searching shows the input prompt.
 */
package com.app.solodroidmp3json2.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest {

    /** Search from the toolbar; a match, a tap on it, no match, then an empty query. */
    @Test
    public void searchListsMatchesByTitle() {
        MainActivity activity = Launch.main();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Launch.idle(500);
        View root = null;
        // The search fragment is found among the activity's fragments after the menu click added
        // it; root stays null if it was not added.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSearch) root = f.getView();
        }
        EditText etSearch = root.findViewById(R.id.et_search);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        View noResult = root.findViewById(R.id.lyt_no_item);

        // Mixed case checks that matching ignores case.
        etSearch.setText("nIGHT");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.idle(500);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, noResult.getVisibility());
        View row = recyclerView.getChildAt(0);
        assertTrue(findText(row, "Night Drive"));
        row.findViewById(R.id.lyt_parent).performClick();
        // The tap replaces Constant.item_radio with the single result, not the full list, and
        // saves that song's id through SharedPref.
        assertEquals("Night Drive", Constant.item_radio.get(0).title);
        assertEquals(1, Constant.item_radio.size());
        assertEquals("4", new SharedPref(activity).getPostId());

        etSearch.setText("jazz");
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // These checks run without idling, so the search result and empty state are applied
        // synchronously.
        assertEquals(0, recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noResult.getVisibility());

        root.findViewById(R.id.bt_clear).performClick();
        assertEquals("", etSearch.getText().toString());
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.idle(100);
        // The prompt is looked for across the whole window rather than only the fragment's root.
        assertTrue(findText(activity.getWindow().getDecorView(), activity.getString(R.string.msg_search_input)));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
