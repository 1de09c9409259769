package com.app.solodroidmp3json2.utils;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written (issue 4)
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
    }

}
