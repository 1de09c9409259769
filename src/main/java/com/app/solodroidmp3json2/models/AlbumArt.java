/*
 * Filled from results of CallbackAlbumArt. MusicPlayerService shows the first result's
 * artworkUrl100 as album art.
 */
package com.app.solodroidmp3json2.models;

/**
 * One result of the album-art search API: the artwork URL of the track found.
 */
public class AlbumArt {

    public String artworkUrl100 = "";

}
