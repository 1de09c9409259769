/*
 * Records ids in the local rewarded table, one row per addRewarded call, so that getRewardedRow
 * can later tell whether an id is present. Rows are read back as Rewarded objects holding the row
 * key and the id. Each method opens the writable database, and the writes close it when done.
 */
package com.app.solodroidmp3json2.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.solodroidmp3json2.models.Rewarded;

import java.util.ArrayList;
import java.util.List;

public class DbRewarded extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "com.app.solodroidmp3json2_rewarded.db";
    // Database Version
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_REWARDED = "rewarded";
    private static final String KEY_ID = "_id";
    private static final String KEY_POST_ID = "id";

    public DbRewarded(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_REWARDED_TABLE = "CREATE TABLE " + TABLE_REWARDED +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POST_ID + " TEXT" + ")";
        db.execSQL(CREATE_REWARDED_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REWARDED);
        onCreate(db);
    }

    /**
     * Appends without checking for an existing row, so repeated calls for one id create
     * duplicates.
     */
    public void addRewarded(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_POST_ID, id);
        db.insert(TABLE_REWARDED, null, values);
        db.close();
    }

    public List<Rewarded> getAllData() {
        List<Rewarded> rewardedList = new ArrayList<>();
        // DESC on the row key lists the most recently added ids first.
        String selectQuery = "SELECT  * FROM " + TABLE_REWARDED + " ORDER BY " + KEY_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Rewarded rewarded = new Rewarded();
                rewarded.set_id(Integer.parseInt(cursor.getString(0)));
                rewarded.setId(cursor.getString(1));
                rewardedList.add(rewarded);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rewardedList;
    }

    /**
     * Returns every row whose id equals the argument. An empty list means the id was never
     * recorded or has been removed, and duplicates give more than one entry. Example: after
     * addRewarded("5") is called twice, getRewardedRow("5") returns two items.
     */
    public List<Rewarded> getRewardedRow(String id) {
        List<Rewarded> rewardedList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_REWARDED + " WHERE " + KEY_POST_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                Rewarded rewarded = new Rewarded();
                rewarded.set_id(Integer.parseInt(cursor.getString(0)));
                rewarded.setId(cursor.getString(1));
                rewardedList.add(rewarded);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rewardedList;
    }

    public void removeRewarded(Rewarded rewarded) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the id column, not the row key, so every duplicate of that id is removed.
        db.delete(TABLE_REWARDED, KEY_POST_ID + " = ?", new String[]{String.valueOf(rewarded.id)});
        db.close();
    }

    public void removeAllRewarded() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows but keeps the table.
        db.delete(TABLE_REWARDED, null, null);
        db.close();
    }

}
