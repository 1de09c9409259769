/*
 * Keeps saved songs in one table of my_song.db, where each row ties a song to a playlist id and
 * carries a favorite flag. A song can appear in several rows: one per playlist it was added to,
 * plus a row with playlist_id "0" that getFavoriteRow and removeFromFavorite treat as its favorite
 * entry. Queries map each row to a Music object by column position, so the column order in
 * onCreate must match the readers. Every write opens the writable database and closes it
 * afterwards.
 */
package com.app.solodroidmp3json2.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.solodroidmp3json2.models.Music;

import java.util.ArrayList;
import java.util.List;

public class DbSong extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "my_song.db";
    // Database Version
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_SONG = "song";
    private static final String KEY_ID = "_id";
    private static final String KEY_POST_ID = "id";
    private static final String KEY_POST_TITLE = "title";
    private static final String KEY_POST_CATEGORY = "category";
    private static final String KEY_POST_IMAGE = "image";
    private static final String KEY_POST_DESCRIPTION = "description";
    private static final String KEY_POST_URL = "url";
    private static final String KEY_POST_TYPE = "type";
    private static final String KEY_PLAYLIST_ID = "playlist_id";
    private static final String KEY_FAVORITE = "favorite";

    public DbSong(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All song fields are text, and _id is the only integer, assigned by SQLite. The readers
        // depend on this column order: 0 _id, 1 id, 2 title, 3 category, 4 image, 5 description, 6
        // url, 7 type, 8 playlist_id, 9 favorite.
        String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + TABLE_SONG +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POST_ID + " TEXT,"
                + KEY_POST_TITLE + " TEXT," + KEY_POST_CATEGORY + " TEXT," + KEY_POST_IMAGE + " TEXT,"
                + KEY_POST_DESCRIPTION + " TEXT," + KEY_POST_URL + " TEXT," + KEY_POST_TYPE + " TEXT,"
                + KEY_PLAYLIST_ID + " TEXT," + KEY_FAVORITE + " TEXT" + ")";
        db.execSQL(CREATE_BOOKMARK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONG);
        onCreate(db);
    }

    /**
     * Adds a new row on every call without checking for duplicates. A playlist_id of "0" makes the
     * row the one getFavoriteRow finds, and a favorite of "1" makes getFavoriteList include it.
     */
    public void addToPlaylist(String id, String title, String category, String image, String description, String url, String type, String playlist_id, String favorite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_POST_ID, id);
        values.put(KEY_POST_TITLE, title);
        values.put(KEY_POST_CATEGORY, category);
        values.put(KEY_POST_IMAGE, image);
        values.put(KEY_POST_DESCRIPTION, description);
        values.put(KEY_POST_URL, url);
        values.put(KEY_POST_TYPE, type);
        values.put(KEY_PLAYLIST_ID, playlist_id);
        values.put(KEY_FAVORITE, favorite);
        db.insert(TABLE_SONG, null, values);
        db.close();
    }

    public void updateToFavorite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FAVORITE, "1");
        // Sets the flag on every row with this song id, in every playlist, not only on the
        // playlist "0" row.
        db.update(TABLE_SONG, values, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public List<Music> getAllData() {
        List<Music> postList = new ArrayList<>();
        // Newest rows come first, since _id grows with each insert.
        String selectQuery = "SELECT  * FROM " + TABLE_SONG + " ORDER BY " + KEY_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Music post = new Music();
                post.set_id(Integer.parseInt(cursor.getString(0)));
                post.setId(cursor.getString(1));
                post.setTitle(cursor.getString(2));
                post.setCategory(cursor.getString(3));
                post.setImage(cursor.getString(4));
                // The description column is read into the lyric field.
                post.setLyric(cursor.getString(5));
                post.setUrl(cursor.getString(6));
                post.setType(cursor.getString(7));
                post.setPlaylist_id(cursor.getString(8));
                post.setFavorite(cursor.getString(9));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return postList;
    }

    public List<Music> getDataByPlaylistId(String playlist_id) {
        List<Music> postList = new ArrayList<>();
        // Returns only rows of the given playlist, newest first; the playlist id is bound as a
        // parameter, so it is matched as text.
        String selectQuery = "SELECT  * FROM " + TABLE_SONG + " WHERE playlist_id = ? ORDER BY " + KEY_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(playlist_id)});
        if (cursor.moveToFirst()) {
            do {
                Music post = new Music();
                post.set_id(Integer.parseInt(cursor.getString(0)));
                post.setId(cursor.getString(1));
                post.setTitle(cursor.getString(2));
                post.setCategory(cursor.getString(3));
                post.setImage(cursor.getString(4));
                post.setLyric(cursor.getString(5));
                post.setUrl(cursor.getString(6));
                post.setType(cursor.getString(7));
                post.setPlaylist_id(cursor.getString(8));
                post.setFavorite(cursor.getString(9));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return postList;
    }


    public List<Music> getFavoriteList() {
        List<Music> postList = new ArrayList<>();
        // DISTINCT covers every selected column but leaves out _id and playlist_id. Two flagged
        // rows of one song, such as song "42" in playlist "7" and in playlist "0", therefore
        // collapse into one entry only if all their other fields are equal.
        String selectQuery = "SELECT DISTINCT " + KEY_POST_ID + ", " + KEY_POST_TITLE + ", " + KEY_POST_CATEGORY + ", "
                + KEY_POST_IMAGE + ", " + KEY_POST_DESCRIPTION + ", " + KEY_POST_URL + ", " + KEY_POST_TYPE + ", " + KEY_FAVORITE
                + " FROM " + TABLE_SONG + " WHERE favorite = '1' ORDER BY " + KEY_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Positions here follow the SELECT list, not the table, so indices shift by one and there
        // is no _id or playlist_id to set.
        if (cursor.moveToFirst()) {
            do {
                Music post = new Music();
                post.setId(cursor.getString(0));
                post.setTitle(cursor.getString(1));
                post.setCategory(cursor.getString(2));
                post.setImage(cursor.getString(3));
                post.setLyric(cursor.getString(4));
                post.setUrl(cursor.getString(5));
                post.setType(cursor.getString(6));
                post.setFavorite(cursor.getString(7));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return postList;
    }

    public List<Music> getFavoriteRow(String id) {
        List<Music> postList = new ArrayList<>();
        // Looks only at the song's playlist "0" row; a non-empty result means the song is stored
        // as a favorite there.
        String selectQuery = "SELECT  * FROM " + TABLE_SONG + " WHERE id = ? AND " + KEY_PLAYLIST_ID + " = '0' ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                Music post = new Music();
                post.set_id(Integer.parseInt(cursor.getString(0)));
                post.setId(cursor.getString(1));
                post.setTitle(cursor.getString(2));
                post.setCategory(cursor.getString(3));
                post.setImage(cursor.getString(4));
                post.setLyric(cursor.getString(5));
                post.setUrl(cursor.getString(6));
                post.setType(cursor.getString(7));
                post.setPlaylist_id(cursor.getString(8));
                post.setFavorite(cursor.getString(9));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return postList;
    }

    public List<Music> getPlaylistRow(String id, String playlist_id) {
        List<Music> postList = new ArrayList<>();
        // Checks whether a song is already in a given playlist; an empty list means it is not.
        String selectQuery = "SELECT  * FROM " + TABLE_SONG + " WHERE " + KEY_PLAYLIST_ID + " = ? AND id = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(playlist_id), String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                Music post = new Music();
                post.set_id(Integer.parseInt(cursor.getString(0)));
                post.setId(cursor.getString(1));
                post.setTitle(cursor.getString(2));
                post.setCategory(cursor.getString(3));
                post.setImage(cursor.getString(4));
                post.setLyric(cursor.getString(5));
                post.setUrl(cursor.getString(6));
                post.setType(cursor.getString(7));
                post.setPlaylist_id(cursor.getString(8));
                post.setFavorite(cursor.getString(9));
                postList.add(post);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return postList;
    }

    public void removeOneFromPlaylist(String id, String playlist_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only this song's rows in the one playlist; its rows elsewhere, including the
        // favorite row, stay.
        db.delete(TABLE_SONG, "id = ? AND " + KEY_PLAYLIST_ID + " = ?", new String[]{String.valueOf(id), String.valueOf(playlist_id)});
        db.close();
    }

    public void removeAllFromPlaylist(String playlist_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every song row of the playlist; the playlist's own row in DbPlaylist is not
        // touched here.
        db.delete(TABLE_SONG, KEY_PLAYLIST_ID + " = ?", new String[]{String.valueOf(playlist_id)});
        db.close();
    }

    public void removeFromFavorite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the playlist_id "0" row; rows of this song in playlists remain, with their
        // favorite flag cleared so that the song leaves the favorite list.
        db.delete(TABLE_SONG, "id = ? AND " + KEY_PLAYLIST_ID + " = '0'", new String[]{String.valueOf(id)});
        // Example: song "42" has a favorite row and a row in playlist "7", both flagged "1". The
        // delete removes the "0" row, then the update sets the playlist "7" row to "0", so
        // getFavoriteList no longer returns the song.
        ContentValues values = new ContentValues();
        values.put(KEY_FAVORITE, "0");
        db.update(TABLE_SONG, values, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void removeAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every row, favorites and playlist entries alike, while keeping the table.
        db.delete(TABLE_SONG, null, null);
        db.close();
    }
}
