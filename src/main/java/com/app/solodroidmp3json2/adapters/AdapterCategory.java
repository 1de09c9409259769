/*
 * Binds a list of Category objects to grid cells, loads each image with Glide and passes cell taps
 * to a listener that the owning screen sets. The list is held by reference: setListData swaps it
 * and resetListData empties it in place, and both then redraw every cell. getItemCount reads the
 * same list, so the list must never be null.
 */
package com.app.solodroidmp3json2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.models.Category;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Category grid: one cell per category with its image and title.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    /**
     * The list is not copied, so the caller's later changes to it show up on the next redraw.
     */
    private List<Category> items;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Used as Glide's owner, so image loads are tied to this context.
     */
    Context context;

    /**
     * Receives the tapped view, its Category and the position captured when the cell was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Category obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public ImageView imgCategory;
        public LinearLayout lytParent;

        public ViewHolder(View v) {
            super(v);
            categoryName = v.findViewById(R.id.txt_label_name);
            imgCategory = v.findViewById(R.id.img_category);
            lytParent = v.findViewById(R.id.lyt_parent);
        }
    }

    public AdapterCategory(Context context, List<Category> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_grid, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Category category = items.get(position);

        holder.categoryName.setText(category.title);

        // Spaces are escaped so the string loads as a URL; an empty image keeps the placeholder.
        Glide.with(context)
                .load(category.image.replace(" ", "%20"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_thumbnail)
                .centerCrop()
                .into(holder.imgCategory);

        // The listener field is read at tap time, so a listener set after binding still works, and
        // with none set a tap does nothing.
        holder.lytParent.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, category, position);
            }
        });
    }

    /**
     * Keeps the given list by reference, so a later resetListData clears it.
     */
    public void setListData(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * clear() works on the held list itself, so the list must be mutable, or this call throws.
     */
    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
