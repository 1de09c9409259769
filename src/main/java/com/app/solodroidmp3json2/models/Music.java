/*
 * Data holder for one song. MusicPlayerService plays its url and shows title and category in the
 * notification. The setters let a database row fill the same fields one at a time.
 */
package com.app.solodroidmp3json2.models;

/**
 * One song of the content JSON; the field names are the JSON keys. playlist_id, favorite and _id
 * are only filled when the song comes back from DbSong.
 */
public class Music {

    /**
     * All String fields start empty rather than null. Code that reads them directly, such as the
     * notification title, sees empty text until a value is assigned.
     */
    public String id = "";
    public String title = "";
    public String category = "";
    public String image = "";
    public String lyric = "";
    public String url = "";
    public String type = "";
    public String playlist_id = "";
    public String favorite = "";
    /**
     * Stays 0 unless set_id assigns it, so 0 marks a song not yet read back from the database.
     */
    public int _id;

    public Music() {
    }

    /**
     * The only getter. Every other field is read directly through its public name.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

}
