package com.app.solodroidmp3json2.fragments;

import androidx.fragment.app.Fragment;

// SKELETON: to be written (issue 8)
public class FragmentPlaylist extends Fragment {

    private static FragmentPlaylist instance;

    public static FragmentPlaylist GetInstance() {
        return instance;
    }

    public void refreshPlaylist() {
    }

}
