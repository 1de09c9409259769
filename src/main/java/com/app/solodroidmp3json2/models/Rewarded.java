/*
 * Pairs a song id with an int _id. _id stays 0 until set_id assigns it, and getId and setId read
 * and write the song id.
 */
package com.app.solodroidmp3json2.models;

/**
 * A song id whose rewarded ad was watched (DbRewarded).
 */
public class Rewarded {

    public int _id;
    public String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

}
