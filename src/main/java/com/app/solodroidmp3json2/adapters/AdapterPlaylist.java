/*
 * Lists playlists as RecyclerView rows showing the name, the song count and a cover taken from the
 * first song DbSong stores for that playlist. setListData appends an entry with id 010101, and
 * onBindViewHolder draws it as a new playlist row with a fixed icon and no count. Taps and long
 * presses go to listeners the owner sets, and do nothing when none is set.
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
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.models.Category;
import com.app.solodroidmp3json2.models.Music;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdapterPlaylist extends RecyclerView.Adapter<AdapterPlaylist.ViewHolder>{

    private List<Category> items;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    Context context;
    SharedPref sharedPref;
    DbSong dbSong;

    public interface OnItemClickListener {
        void onItemClick(View view, Category obj, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Category obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public TextView txtSongCount;
        public ImageView imgCategory;
        public LinearLayout lytParent;

        public ViewHolder(View v) {
            super(v);
            categoryName = v.findViewById(R.id.txt_label_name);
            txtSongCount = v.findViewById(R.id.txt_song_count);
            imgCategory = v.findViewById(R.id.img_category);
            lytParent = v.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * The list is kept by reference, so setListData and resetListData change the caller's list.
     */
    public AdapterPlaylist(Context context, List<Category> items) {
        this.items = items;
        this.context = context;
        dbSong = new DbSong(context);
        sharedPref = new SharedPref(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Category category = items.get(position);

        holder.categoryName.setText(category.title);

        String image;
        // The database is queried on every bind, so the count and cover follow its current
        // contents. An empty playlist gets an empty image string, and three songs show as "3 "
        // followed by the songs label.
        List<Music> songChannels = dbSong.getDataByPlaylistId(category.id);

        if (songChannels.size() > 0) {
            Music songChannel = songChannels.get(0);
            image = songChannel.image;
        } else {
            image = "";
        }

        // This is the entry appended by setListData. Its count text is set to empty so a recycled
        // holder does not show an old count.
        if (category.id.equals("010101")) {
            holder.txtSongCount.setText("");
            holder.imgCategory.setImageResource(R.drawable.ic_new_playlist);
        } else {
            holder.txtSongCount.setText(songChannels.size() + " " + context.getString(R.string.txt_songs));
            Glide.with(context)
                    .load(image.replace(" ", "%20"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_thumbnail)
                    .centerCrop()
                    .into(holder.imgCategory);
        }

        holder.lytParent.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, category, position);
            }
        });

        // Returning true consumes the long press, so releasing it does not also open the playlist.
        holder.lytParent.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, category, position);
            }
            return true;
        });

    }

    /**
     * Adopts the given list and appends the new playlist entry to that same list, so the entry
     * sits last and the caller's list grows by one.
     */
    public void setListData(List<Category> items) {
        this.items = items;
        this.items.add(new Category("010101", context.getString(R.string.txt_new_playlist), ""));
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, removing the new playlist entry too, until setListData runs
     * again.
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
