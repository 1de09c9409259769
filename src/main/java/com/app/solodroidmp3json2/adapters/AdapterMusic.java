/*
 * Feeds a RecyclerView list of Music rows, each showing a number, title, category and thumbnail,
 * with native ads added to rows at set positions and a spinner row for null entries.
 * getItemViewType picks the row kind from the item and the ad index and interval preferences.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, highlighting the
 * song whose id equals the stored post id and animating its equalizer while MusicPlayerService
 * plays. insertData first drops null spinner entries through setLoaded, then appends the new page.
 * Row and overflow taps go to listeners the owner sets.
 */
package com.app.solodroidmp3json2.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.database.prefs.AdsPref;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.services.MusicPlayerService;
import com.app.solodroidmp3json2.utils.AdsManager;
import com.app.solodroidmp3json2.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class AdapterMusic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds from getItemViewType: a null item gives VIEW_PROG, a non-null item at an ad slot
     * gives VIEW_AD, and any other gives VIEW_ITEM.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_AD = 2;

    private OnItemClickListener onItemClickListener;
    private OnItemOverflowClickListener onItemOverflowClickListener;
    /**
     * Cleared by setLoaded and set nowhere in this class.
     */
    boolean loading;
    List<Music> items;
    Context context;
    SharedPref sharedPref;
    AdsPref adsPref;
    AdsManager adsManager;
    /**
     * Picks the overflow icon: a playlist-add icon when true, a dots menu otherwise.
     */
    boolean isPlaylistAdd;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public void setOnItemOverflowClickListener(final OnItemOverflowClickListener onItemOverflowClickListener) {
        this.onItemOverflowClickListener = onItemOverflowClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Music obj, int position);
    }

    public interface OnItemOverflowClickListener {
        void onItemOverflowClick(View view, Music obj, int position);
    }

    /**
     * Holds one song row, and ad rows use the same class and layout with the native ad container
     * shown. As an inner class it reaches the adapter's context, adsPref and adsManager when
     * binding the ad.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView radioName;
        public TextView categoryName;
        public TextView radioNumber;
        public LinearLayout nativeAdView;
        public LinearLayout lytParent;
        public ImageView radioImage;
        public ImageView overflow;
        public EqualizerView equalizerView;
        public View shadowView;

        public OriginalViewHolder(View v, boolean isNativeAd) {
            super(v);
            radioNumber = v.findViewById(R.id.radio_number);
            radioName = v.findViewById(R.id.txt_radio);
            categoryName = v.findViewById(R.id.txt_category);
            radioImage = v.findViewById(R.id.img_radio);
            lytParent = v.findViewById(R.id.lyt_parent);
            overflow = v.findViewById(R.id.img_overflow);
            equalizerView = v.findViewById(R.id.equalizer_view);
            shadowView = v.findViewById(R.id.shadow_view);
            nativeAdView = v.findViewById(R.id.native_ad_view);

            // The ad is set up once, when the holder is created, not on each bind, so a recycled
            // ad holder keeps what it loaded. Song rows hide the container because they share the
            // ad layout.
            if (isNativeAd) {
                bindNativeAd(v);
                nativeAdView.setVisibility(View.VISIBLE);
            } else {
                nativeAdView.setVisibility(View.GONE);
            }
        }

        public void bindNativeAd(View view) {
            Tools.setNativeAdStyle(context, nativeAdView, adsPref.getNativeAdStyleAudioList());
            adsManager.loadNativeAdViewHolder(view, adsPref.getIsNativeAdAudioList(),
                    adsPref.getNativeAdStyleAudioList());
        }
    }

    /**
     * Row shown for a null item, with an indeterminate spinner.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * The context must be an Activity, since it is cast for AdsManager, or a ClassCastException is
     * thrown here. The list is kept by reference, so insertData, setLoaded and resetListData
     * change the caller's list too.
     */
    public AdapterMusic(Context context, List<Music> items, boolean isPlaylistAdd) {
        this.items = items;
        this.context = context;
        sharedPref = new SharedPref(context);
        adsPref = new AdsPref(context);
        adsManager = new AdsManager((Activity) context);
        this.isPlaylistAdd = isPlaylistAdd;
    }

    @Override
    public int getItemViewType(int position) {

        // Ad slots are the first 50 positions of the run that starts at the native ad index and
        // steps by the interval. With index 3 and interval 8, count is 3 + 400 = 403, so positions
        // 3, 11, 19 up to 395 are ads, and 396 onward are plain items.
        Music obj = items.get(position);
        if (obj != null) {
            int count = adsPref.getNativeAdIndex() + (adsPref.getNativeAdInterval() * 50);
            for (int i = adsPref.getNativeAdIndex(); i < count; i = i + adsPref.getNativeAdInterval()) {
                if (position == i) {
                    return VIEW_AD;
                }
            }

            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Plain items inflate the ad layout too, and the holder hides the ad part.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            vh = new OriginalViewHolder(view, false);
        } else if (viewType == VIEW_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_ad, parent, false);
            vh = new OriginalViewHolder(view, true);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final Music songChannel = items.get(position);
            OriginalViewHolder vItem = (OriginalViewHolder) holder;

            vItem.radioNumber.setText(String.valueOf(position + 1));
            vItem.radioName.setText(songChannel.title);
            vItem.categoryName.setText(songChannel.category);

            // An empty image string shows the placeholder. Otherwise spaces are percent-encoded so
            // the URL loads, and a 30% size thumbnail shows first.
            if (!songChannel.image.equals("")) {
                Glide.with(context)
                        .load(songChannel.image.replace(" ", "%20"))
                        .thumbnail(0.3f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_thumbnail)
                        .centerCrop()
                        .into(vItem.radioImage);
            } else {
               vItem.radioImage.setImageResource(R.drawable.ic_thumbnail);
            }

            if (isPlaylistAdd)
                vItem.overflow.setImageResource(R.drawable.ic_playlist_add);
            else vItem.overflow.setImageResource(R.drawable.ic_dots);

            // The tint is set on every bind, so a recycled holder never keeps the tint of the
            // other theme.
            if (sharedPref.getIsDarkTheme()) {
                vItem.overflow.setColorFilter(ContextCompat.getColor(context,
                        R.color.color_dark_icon), PorterDuff.Mode.SRC_IN);
            } else {
                vItem.overflow.setColorFilter(ContextCompat.getColor(context,
                        R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            }

            // Only the song whose id matches the stored post id gets the theme highlight, the
            // shadow and the equalizer. The equalizer animates while the service plays and is
            // frozen otherwise, and it is left untouched when no service instance exists.
            if (songChannel.id.equals(sharedPref.getPostId())) {
                if (sharedPref.getIsDarkTheme()) {
                    vItem.lytParent.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.color_selected_item_radio_dark));
                } else {
                    vItem.lytParent.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.color_selected_item_radio_light));
                }
                vItem.shadowView.setVisibility(View.VISIBLE);
                if (MusicPlayerService.getInstance() != null) {
                    if (MusicPlayerService.getInstance().isPlaying()) {
                        vItem.equalizerView.setVisibility(View.VISIBLE);
                        vItem.equalizerView.animateBars();
                    } else {
                        vItem.equalizerView.setVisibility(View.VISIBLE);
                        vItem.equalizerView.stopBars();
                    }
                }
            } else {
                // Non-current rows reset background, equalizer and shadow, so a recycled holder
                // drops an old highlight.
                vItem.lytParent.setBackgroundColor(
                        ContextCompat.getColor(context, android.R.color.transparent));
                vItem.equalizerView.setVisibility(View.INVISIBLE);
                vItem.equalizerView.stopBars();
                vItem.shadowView.setVisibility(View.INVISIBLE);
            }

            // After the listener runs, every row is rebound, so the highlight is worked out again
            // against the stored post id.
            vItem.lytParent.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, songChannel, position);
                    notifyDataSetChanged();
                }
            });

            vItem.overflow.setOnClickListener(v -> {
                if (onItemOverflowClickListener != null) {
                    onItemOverflowClickListener.onItemOverflowClick(v, songChannel, position);
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

        // The spinner row spans every column of the StaggeredGridLayoutManager, while song and ad
        // rows take one column. The cast needs that layout manager.
        if (getItemViewType(position) == VIEW_PROG) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        } else {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
        }
    }

    /**
     * setLoaded runs first, so nulls are gone before the start position is read. With 20 songs
     * plus one null, the null is removed, positionStart is 20, and a page of 10 is notified as
     * positions 20 to 29.
     */
    public void insertData(List<Music> songChannels) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = songChannels.size();
        items.addAll(songChannels);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Removes null entries in place and notifies each removal by its index at that moment.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Clears the shared list in place, so the caller's list is emptied as well, then redraws every
     * row.
     */
    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, which reads the stored post id and the service's playing state again.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
