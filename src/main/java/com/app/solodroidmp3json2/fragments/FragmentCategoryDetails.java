/*
 * Shows the songs of either a category or a playlist in a dialog fragment, with the mode and
 * target read from static Constant fields when the view is created. initView wires the shuffle and
 * repeat toggles, which are kept in SharedPref and mirrored to MainActivity, and the song list. It
 * then schedules RequestAction, whose onPostExecute calls requestAction. requestAction takes a
 * playlist's songs from DbSong, or filters the saved post list by category name, and binds taps
 * and the play button to MainActivity.onItemRadioClick. setupToolbar sets the title, cover image
 * and header buttons. In playlist mode a bottom sheet offers add, rename and delete.
 */
package com.app.solodroidmp3json2.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.activities.MainActivity;
import com.app.solodroidmp3json2.adapters.AdapterMusic;
import com.app.solodroidmp3json2.database.prefs.SharedPref;
import com.app.solodroidmp3json2.database.sqlite.DbPlaylist;
import com.app.solodroidmp3json2.database.sqlite.DbSong;
import com.app.solodroidmp3json2.models.Category;
import com.app.solodroidmp3json2.models.Music;
import com.app.solodroidmp3json2.utils.AsyncTaskExecutor;
import com.app.solodroidmp3json2.utils.Constant;
import com.app.solodroidmp3json2.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategoryDetails extends DialogFragment {

    private static final String TAG = "ActivityCategoryDetail";
    /**
     * Holds the fragment whose onCreateView ran last, so GetInstance can reach it from elsewhere;
     * it is null until the first view is created.
     */
    private static FragmentCategoryDetails instance = null;
    View rootView;
    private RelativeLayout parentView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView toolbarTitle, categoryTitle;
    private ImageButton btnBack, btnSearch, btnOverflow;
    private ImageView imgCategory;
    ImageButton btnPlaylistShuffle, btnPlaylistEdit, btnPlaylistAdd, btnPlaylistRepeat;
    Button btnPlaySong;
    Tools tools;
    SharedPref sharedPref;
    /**
     * In category mode, displayData replaces this field with a new list holding only the posts
     * whose category contains categoryName.
     */
    List<Music> filteredList = new ArrayList<>();
    /**
     * Static so other classes can reach the list adapter; initView assigns a new adapter each time
     * it runs.
     */
    public static AdapterMusic adapterMusic;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Copies of the Constant fields taken in onCreateView, so later writes to Constant do not
     * change what this screen shows.
     */
    String categoryName, categoryImage, playlistId;
    boolean isPlaylist;
    private MainActivity activity;
    DbSong dbSong;
    DbPlaylist dbPlaylist;

    public FragmentCategoryDetails() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_details, container, false);

        // Set before initView so GetInstance already returns this fragment while the list is
        // loading.
        instance = this;
        // The caller must fill these Constant fields before opening this screen; FragmentCategory,
        // for example, sets all four before calling openCategoryDetail.
        categoryName = Constant.categoryName;
        categoryImage = Constant.categoryImage;
        isPlaylist = Constant.isPlaylist;
        playlistId = Constant.playlistId;
        dbSong = new DbSong(activity);
        dbPlaylist = new DbPlaylist(activity);

        initView();
        setupToolbar();

        return rootView;
    }

    public static FragmentCategoryDetails GetInstance() {
        return instance;
    }

    private void initView() {
        sharedPref = new SharedPref(activity);
        tools = new Tools(activity);

        parentView = rootView.findViewById(R.id.parent_view);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        categoryTitle = rootView.findViewById(R.id.category_name);
        imgCategory = rootView.findViewById(R.id.category_image);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnSearch = rootView.findViewById(R.id.btn_search);
        btnOverflow = rootView.findViewById(R.id.btn_overflow);

        btnPlaylistShuffle = rootView.findViewById(R.id.btn_playlist_shuffle);
        btnPlaylistEdit = rootView.findViewById(R.id.btn_playlist_edit);
        btnPlaySong = rootView.findViewById(R.id.btn_play_song);
        btnPlaylistAdd = rootView.findViewById(R.id.btn_playlist_add);
        btnPlaylistRepeat = rootView.findViewById(R.id.btn_playlist_repeat);
        // Alpha 255 marks the toggle as on and 128 dims it as off; the same mapping is used in
        // both click handlers below.
        if (sharedPref.getIsShuffle()) {
            btnPlaylistShuffle.setImageAlpha(255);
        } else {
            btnPlaylistShuffle.setImageAlpha(128);
        }
        btnPlaylistShuffle.setOnClickListener(view -> {
            if (sharedPref.getIsShuffle()) {
                sharedPref.setIsShuffle(false);
                btnPlaylistShuffle.setImageAlpha(128);
            } else {
                sharedPref.setIsShuffle(true);
                btnPlaylistShuffle.setImageAlpha(255);
            }
            // MainActivity refreshes its own shuffle control, so both places show the new state
            // stored in SharedPref.
            activity.updateShuffleButton();
        });
        if (sharedPref.getIsRepeat()) {
            btnPlaylistRepeat.setImageAlpha(255);
        } else {
            btnPlaylistRepeat.setImageAlpha(128);
        }
        btnPlaylistRepeat.setOnClickListener(view -> {
            if (sharedPref.getIsRepeat()) {
                sharedPref.setIsRepeat(false);
                btnPlaylistRepeat.setImageAlpha(128);
            } else {
                sharedPref.setIsRepeat(true);
                btnPlaylistRepeat.setImageAlpha(255);
            }
            activity.updateRepeatButton();
        });

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A single-span staggered grid lays the songs out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapterMusic = new AdapterMusic(activity, filteredList, false);
        recyclerView.setAdapter(adapterMusic);

        // The song menu comes from Tools in its "playlist" form; refreshData is passed as the
        // callback so the list and cover can be reloaded from that sheet.
        adapterMusic.setOnItemOverflowClickListener((view, obj, pos) ->
                tools.showBottomSheetDialog(activity, obj, "playlist", this::refreshData)
        );

        // Loading waits 200 ms and then runs through RequestAction, so requestAction itself runs
        // in onPostExecute.
        Tools.postDelayed(() -> new RequestAction().execute(), 200);
        // Edit and add act on a playlist id, so they are shown only in playlist mode.
        if (isPlaylist) {
            btnPlaylistEdit.setVisibility(View.VISIBLE);
            btnPlaylistAdd.setVisibility(View.VISIBLE);
        } else {
            btnPlaylistEdit.setVisibility(View.GONE);
            btnPlaylistAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the adapter first so requestAction's insert does not add onto the old rows, and
     * refreshes the cover in case the first song changed.
     */
    public void refreshData() {
        adapterMusic.resetListData();
        updatePlaylistCover();
        requestAction();
    }

    /**
     * The background step does nothing. The class exists only to call the outer requestAction from
     * onPostExecute.
     */
    public class RequestAction extends AsyncTaskExecutor<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            requestAction();
        }

        @Override
        protected Void doInBackground(Void params) {
            return params;
        }
    }

    private void requestAction() {
        // Both modes read local data, yet without a connection neither is shown and the failed
        // view appears instead.
        if (Tools.isConnect(activity)) {
            showFailedView(false, "");
            showNoItemView(false);
            List<Music> musics;
            if (isPlaylist) {
                // The same list from DbSong is shown and handed to the tap handler, so a tap's
                // position indexes exactly what is displayed.
                musics = dbSong.getDataByPlaylistId(playlistId);
                displayData(musics, "");
                adapterMusic.setOnItemClickListener((view, obj, pos) -> {
                    activity.onItemRadioClick(musics, pos);
                    sharedPref.savePostId(obj.id);
                });
            } else {
                // musics captures the list object that filteredList points to at this moment,
                // before displayData assigns a new list to that field.
                musics = filteredList;
                displayData(sharedPref.getPostList(), categoryName);
                adapterMusic.setOnItemClickListener((view, obj, pos) -> {
                    activity.onItemRadioClick(musics, pos);
                    sharedPref.savePostId(obj.id);
                });
            }
            recyclerView.setVisibility(View.VISIBLE);
            // The play button starts playback at index 0 of musics; with no songs it shows a
            // snackbar instead.
            if (musics != null && musics.size() > 0) {
                btnPlaySong.setOnClickListener(view -> activity.onItemRadioClick(musics, 0));
            } else {
                btnPlaySong.setOnClickListener(view -> activity.showSnackBar(getString(R.string.msg_no_songs_can_be_played)));
            }
        } else {
            onFailRequest();
        }
    }

    /**
     * Playlist mode shows posts as given; category mode keeps only the posts whose category
     * matches query.
     */
    private void displayData(List<Music> posts, String query) {
        if (isPlaylist) {
            if (posts != null && posts.size() > 0) {
                adapterMusic.insertData(posts);
            } else {
                showNoItemView(true);
            }
            // The rename dialog's callback sets the header from Constant.PLAYLIST_TITLE when it
            // runs.
            btnPlaylistEdit.setOnClickListener(view -> activity.showUpdatePlaylistDialog(
                    playlistId,
                    categoryName,
                    () -> categoryTitle.setText(Constant.PLAYLIST_TITLE)
            ));
            btnPlaylistAdd.setOnClickListener(view -> {
                activity.openFragmentPlaylistAdd();
                // The id is stored after openFragmentPlaylistAdd returns, so the opened screen has
                // it only if it reads this field after that call.
                Constant.PLAYLIST_ID = playlistId;
            });
        } else {
            filteredList = new ArrayList<>();
            if (posts != null && posts.size() > 0) {
                for (Music m : posts) {
                    // A case-insensitive substring match, so a query of "Rock" keeps songs in the
                    // categories "rock" and "Classic Rock".
                    if (m.category.toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(m);
                    }
                }

                if (filteredList.size() > 0) {
                    adapterMusic.insertData(filteredList);
                } else {
                    showNoItemView(true);
                }
            } else {
                showNoItemView(true);
            }
        }
    }

    /**
     * Both branches show the same generic failure text.
     */
    private void onFailRequest() {
        if (Tools.isConnect(activity)) {
            showFailedView(true, getString(R.string.failed_text));
        } else {
            showFailedView(true, getString(R.string.failed_text));
        }
    }

    /**
     * The message is set and the retry listener attached on every call, including calls that hide
     * the view; retry runs requestAction again.
     */
    private void showFailedView(boolean show, String message) {
        View lytFailed = rootView.findViewById(R.id.lyt_failed);
        ((TextView) rootView.findViewById(R.id.failed_message)).setText(message);
        if (show) {
            lytFailed.setVisibility(View.VISIBLE);
            // The cover and category title are hidden whenever the failed layout is shown and
            // restored when it is hidden.
            imgCategory.setVisibility(View.GONE);
            categoryTitle.setVisibility(View.GONE);
        } else {
            lytFailed.setVisibility(View.GONE);
            imgCategory.setVisibility(View.VISIBLE);
            categoryTitle.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.failed_retry).setOnClickListener(view -> requestAction());
    }

    private void showNoItemView(boolean show) {
        View lytNoItem = rootView.findViewById(R.id.lyt_no_item);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.no_category_found);
        if (show) {
            lytNoItem.setVisibility(View.VISIBLE);
            imgCategory.setVisibility(View.GONE);
            categoryTitle.setVisibility(View.GONE);
        } else {
            lytNoItem.setVisibility(View.GONE);
            imgCategory.setVisibility(View.VISIBLE);
            categoryTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupToolbar() {
        toolbarTitle.setText("");
        categoryTitle.setText(categoryName);
        // The playlist's songs are read in both modes, but only playlist mode uses them; its cover
        // is the first song's image.
        List<Music> musics = dbSong.getDataByPlaylistId(playlistId);
        String imageUrl = "";
        if (musics.size() > 0) {
            imageUrl = musics.get(0).image;
        }
        if (isPlaylist) {
            // Spaces in the URL are encoded as %20 before loading; a placeholder drawable is shown
            // until the image is loaded.
            Glide.with(this)
                    .load(imageUrl.replace(" ", "%20"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_thumbnail)
                    .centerCrop()
                    .into(imgCategory);
        } else {
            // In category mode the image view is hidden when there is no category image.
            if (!categoryImage.equals("")) {
                Glide.with(this)
                        .load(categoryImage.replace(" ", "%20"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_thumbnail)
                        .centerCrop()
                        .into(imgCategory);
                imgCategory.setVisibility(View.VISIBLE);
            } else {
                imgCategory.setVisibility(View.GONE);
            }
        }

        // After 200 ms it pops the host's back stack if it has entries, refreshes the playlist
        // screen in playlist mode, and closes this dialog.
        btnBack.setOnClickListener(v -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            if (isPlaylist) {
                // Relies on FragmentPlaylist already having an instance when this screen runs in
                // playlist mode.
                FragmentPlaylist.GetInstance().refreshPlaylist();
            }
            dismiss();
        }, 200L));

        btnSearch.setOnClickListener(v -> Tools.postDelayed(() -> activity.openFragmentSearch(), 50));
        btnOverflow.setOnClickListener(v -> Tools.postDelayed(this::showBottomSheet, 200));

        // The overflow sheet holds only playlist actions, so the button is removed in category
        // mode.
        if (!isPlaylist) {
            btnOverflow.setVisibility(View.GONE);
        }

        themeColor();
    }

    /**
     * Loads the same first-song cover as setupToolbar; in category mode it does nothing.
     */
    public void updatePlaylistCover() {
        if (isPlaylist) {
            List<Music> musics = dbSong.getDataByPlaylistId(playlistId);
            String imageUrl = "";
            if (musics.size() > 0) {
                imageUrl = musics.get(0).image;
            }
            Glide.with(this)
                    .load(imageUrl.replace(" ", "%20"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_thumbnail)
                    .centerCrop()
                    .into(imgCategory);
        }
    }

    /**
     * Only the colours depend on the stored dark-theme flag; the set of views tinted is the same
     * in both branches.
     */
    private void themeColor() {
        if (sharedPref.getIsDarkTheme()) {
            parentView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_dark_background));
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_dark_status_bar));
            toolbarTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            btnBack.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
            btnSearch.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
            btnOverflow.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
            btnPlaylistShuffle.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
            btnPlaylistEdit.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
            btnPlaylistAdd.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
            btnPlaylistRepeat.setColorFilter(ContextCompat.getColor(activity, R.color.color_white), PorterDuff.Mode.SRC_IN);
        } else {
            parentView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white));
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_light_background));
            toolbarTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_light_text));
            btnBack.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            btnSearch.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            btnOverflow.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            btnPlaylistShuffle.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            btnPlaylistEdit.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            btnPlaylistAdd.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
            btnPlaylistRepeat.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar; the toolbar in the layout acts as the header.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A new sheet is built on each call. The listeners use mBottomSheetDialog, which is assigned
     * before show, so it is set by the time a button can be tapped.
     */
    public void showBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sheet_playlist_action, null);
        FrameLayout lytDialog = view.findViewById(R.id.bottom_sheet_delete_playlist);
        ImageView imgAdd = view.findViewById(R.id.img_add_playlist);
        ImageView imgEdit = view.findViewById(R.id.img_edit_playlist);
        ImageView imgDelete = view.findViewById(R.id.img_delete_playlist);

        // set background dialog
        if (sharedPref.getIsDarkTheme()) {
            lytDialog.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_dark));
            imgAdd.setColorFilter(ContextCompat.getColor(activity, R.color.color_dark_icon));
            imgEdit.setColorFilter(ContextCompat.getColor(activity, R.color.color_dark_icon));
            imgDelete.setColorFilter(ContextCompat.getColor(activity, R.color.color_dark_icon));

        } else {
            lytDialog.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_default));
            imgAdd.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon));
            imgEdit.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon));
            imgDelete.setColorFilter(ContextCompat.getColor(activity, R.color.color_light_icon));
        }

        view.findViewById(R.id.btn_add_playlist).setOnClickListener(view1 -> {
            activity.openFragmentPlaylistAdd();
            // As with the edit-bar button, the id is stored after the add screen has been asked to
            // open.
            Constant.PLAYLIST_ID = playlistId;
            mBottomSheetDialog.dismiss();
        });

        view.findViewById(R.id.btn_edit_playlist).setOnClickListener(view1 -> {
            activity.showUpdatePlaylistDialog(
                    playlistId,
                    categoryName,
                    () -> categoryTitle.setText(Constant.PLAYLIST_TITLE)
            );
            mBottomSheetDialog.dismiss();
        });

        view.findViewById(R.id.btn_delete_playlist).setOnClickListener(view1 -> {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);
            alertDialog.setTitle(getString(R.string.dialog_title_delete_playlist));
            alertDialog.setMessage(getString(R.string.dialog_message_delete_playlist));
            alertDialog.setNegativeButton(R.string.option_cancel, null);
            alertDialog.setPositiveButton(R.string.option_yes, (dialogInterface, i) -> {
                // Removes the playlist row and then every song link for that id, before scheduling
                // the back-stack pop and the playlist screen refresh 300 ms later.
                dbPlaylist.removePlaylist(new Category(playlistId));
                dbSong.removeAllFromPlaylist(playlistId);
                Tools.postDelayed(() -> {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    }
                    if (isPlaylist) {
                        FragmentPlaylist.GetInstance().refreshPlaylist();
                    }
                }, 300);
            });
            alertDialog.show();
            // The sheet closes right away while the confirmation dialog stays up; the delete runs
            // only if the positive button is pressed.
            mBottomSheetDialog.dismiss();
        });

        if (sharedPref.getIsDarkTheme()) {
            lytDialog.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_dark));
        } else {
            lytDialog.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_sheet_rounded_default));
        }

        // The sheet style follows the same dark-theme flag used for its background and icon tints.
        if (sharedPref.getIsDarkTheme()) {
            mBottomSheetDialog = new BottomSheetDialog(activity, R.style.SheetDialogDark);
        } else {
            mBottomSheetDialog = new BottomSheetDialog(activity, R.style.SheetDialogLight);
        }
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }
}
