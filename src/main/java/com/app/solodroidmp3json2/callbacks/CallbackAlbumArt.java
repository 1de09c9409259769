/*
 * Carries an album-art lookup response: a count, -1 until filled, and an initially empty result
 * list.
 */
package com.app.solodroidmp3json2.callbacks;

import com.app.solodroidmp3json2.models.AlbumArt;

import java.util.ArrayList;

public class CallbackAlbumArt {

    public int resultCount = -1;

    public ArrayList<AlbumArt> results = new ArrayList<>();

}
