package com.app.solodroidmp3json2.utils;

import android.graphics.Bitmap;

// SKELETON: to be written (issue 4)
public class PaletteUtils {

    public static Bitmap getDominantGradient(Bitmap bitmap, int height, int width) {
        return null;
    }

}
