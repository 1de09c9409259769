/*
 * Stores user playlists in playlist.db, one row per playlist with an external id, title and image,
 * and returns them as Category objects. Each write opens the writable database and closes it
 * afterwards. Update and delete match on the text id column, not on the _id row key, so they touch
 * every row that shares the id.
 */
package com.app.solodroidmp3json2.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.solodroidmp3json2.models.Category;

import java.util.ArrayList;
import java.util.List;

public class DbPlaylist extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "playlist.db";
    // Database Version
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PLAYLIST = "playlist";
    private static final String KEY_ID = "_id";
    private static final String KEY_POST_ID = "id";
    private static final String KEY_POST_TITLE = "title";
    private static final String KEY_POST_IMAGE = "image";


    public DbPlaylist(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out;
        // nothing makes the id column unique.
        String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + TABLE_PLAYLIST +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POST_ID + " TEXT,"
                + KEY_POST_TITLE + " TEXT," + KEY_POST_IMAGE + " TEXT" + ")";
        db.execSQL(CREATE_BOOKMARK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        onCreate(db);
    }

    /**
     * Inserts a new row on each call, so calling it twice with the same id leaves two playlists
     * with that id.
     */
    public void createPlaylist(String id, String title, String image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_POST_ID, id);
        values.put(KEY_POST_TITLE, title);
        values.put(KEY_POST_IMAGE, image);
        db.insert(TABLE_PLAYLIST, null, values);
        db.close();
    }

    public void updatePlaylistTitle(String id, String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_POST_TITLE, title);
        // Renames every row whose id matches; if no row matches, nothing changes and no error is
        // raised.
        db.update(TABLE_PLAYLIST, values, KEY_POST_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public List<Category> getAllData() {
        List<Category> categoryList = new ArrayList<>();
        // Rows come back oldest first, ordered by the row key.
        String selectQuery = "SELECT  * FROM " + TABLE_PLAYLIST + " ORDER BY " + KEY_ID + " ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                // Columns are read by position, following the CREATE order: 0 _id, 1 id, 2 title,
                // 3 image. _id is read as text and parsed to an int.
                category.set_id(Integer.parseInt(cursor.getString(0)));
                category.setId(cursor.getString(1));
                category.setTitle(cursor.getString(2));
                category.setImage(cursor.getString(3));
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryList;
    }

    public void removePlaylist(Category playlist) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the playlist's id field, so all rows with that id go at once.
        db.delete(TABLE_PLAYLIST, KEY_POST_ID + " = ?", new String[]{String.valueOf(playlist.id)});
        db.close();
    }

}
