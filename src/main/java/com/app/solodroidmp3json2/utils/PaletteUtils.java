/*
 * Palette analyses the bitmap and its swatches are ranked by population. A GradientDrawable of the
 * top two colours is then drawn onto a new ARGB_8888 bitmap of the requested size.
 */
package com.app.solodroidmp3json2.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaletteUtils {

    /**
     * A bitmap of the given size holding a top-to-bottom gradient of the bitmap's two most common
     * palette colours (one colour when the palette has only one, dark grey when it has none).
     */
    public static Bitmap getDominantGradient(Bitmap bitmap, int height, int width) {
        // Copied into an ArrayList so the sort below never touches the palette's own list.
        List<Palette.Swatch> swatches = new ArrayList<>(Palette.from(bitmap).generate().getSwatches());
        // Sorts the largest population first. Subtraction cannot overflow here because populations
        // are pixel counts and never negative.
        Collections.sort(swatches, (a, b) -> b.getPopulation() - a.getPopulation());
        int first = swatches.size() > 0 ? swatches.get(0).getRgb() : Color.DKGRAY;
        // Example: swatches with populations 50, 300 and 120 give first from the 300 swatch and
        // second from the 120 swatch.
        int second = swatches.size() > 1 ? swatches.get(1).getRgb() : first;

        // With one swatch both ends share a colour, giving a flat fill.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{first, second});
        // Bounds make the gradient cover the whole new bitmap, since a drawable with empty bounds
        // draws nothing.
        gradient.setBounds(0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        gradient.draw(new Canvas(result));
        return result;
    }

}
