package com.app.solodroidmp3json2.fragments;

import androidx.fragment.app.Fragment;

import com.app.solodroidmp3json2.adapters.AdapterMusic;

// SKELETON: to be written (issue 8)
public class FragmentFavorite extends Fragment {

    public static AdapterMusic adapterMusic;
    private static FragmentFavorite instance;

    public static FragmentFavorite GetInstance() {
        return instance;
    }

    public void refreshFavorite() {
    }

}
