/*
 * RecyclerView calls getItemOffsets for each child and adds the returned rect around it. With the
 * same offset on all four sides, neighbours end up two offsets apart: 4 px gives 8 px between
 * items and 4 px at the outer edges.
 */
package com.app.solodroidmp3json2.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset, a dimen resource, on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        // Converted once, at construction, from the dimen resource to whole pixels for the current
        // screen density.
        this.itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }

}
