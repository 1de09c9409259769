package com.app.solodroidmp3json2.fragments;

import androidx.fragment.app.Fragment;

// SKELETON: to be written
public class FragmentMusic extends Fragment {

}
