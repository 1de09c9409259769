/*
 * Keeps categories (title and image) in the local database category.db, in a table whose name
 * callers pass in; "label" is created by default. The constructor opens a writable connection
 * once, and inserts and queries go through that held connection. truncateTableCategory empties a
 * table by recreating it, addListCategory appends rows, and getAllCategory reads them back in
 * insertion order.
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

public class DbLabel extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database file
    private static final String DATABASE_NAME = "category.db";

    public static final String TABLE_LABEL = "label";
    public static final String ID = "id";
    public static final String CATEGORY_TITLE = "title";
    public static final String CATEGORY_IMAGE = "image";

    /**
     * Opened in the constructor and kept for the helper's lifetime, so the public methods use it
     * instead of reopening the database.
     */
    private final SQLiteDatabase db;

    public DbLabel(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate on first use, so the label table exists before any other
        // method runs.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableCategory(db, TABLE_LABEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LABEL);
        createTableCategory(db, TABLE_LABEL);
    }

    /**
     * Empties a table by dropping and recreating it; the name is concatenated into the SQL, so it
     * must be a plain table name.
     */
    public void truncateTableCategory(String TABLE_NAME) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createTableCategory(db, TABLE_NAME);
    }

    private void createTableCategory(SQLiteDatabase db, String TABLE_NAME) {
        // id is an autoincrementing key, so rows get increasing ids in insertion order; title and
        // image are free text.
        String create = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + CATEGORY_TITLE + " TEXT,"
                + CATEGORY_IMAGE + " TEXT" + ")";
        db.execSQL(create);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open and switches write-ahead logging off for this connection.
        db.disableWriteAheadLogging();
    }

    /**
     * Inserts one row per category in list order, each as a separate insert; an empty list inserts
     * nothing.
     */
    public void addListCategory(List<Category> categories, String TABLE_NAME) {
        for (Category cat : categories) {
            addOneCategory(db, cat, TABLE_NAME);
        }
        getAllCategory(TABLE_NAME);
    }

    /**
     * Only title and image are stored; SQLite fills in the id column.
     */
    public void addOneCategory(SQLiteDatabase db, Category cat, String TABLE_NAME) {
        ContentValues values = new ContentValues();
        values.put(CATEGORY_TITLE, cat.title);
        values.put(CATEGORY_IMAGE, cat.image);
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
    }

    public List<Category> getAllCategory(String TABLE_NAME) {
        return getAllCategories(TABLE_NAME);
    }

    private List<Category> getAllCategories(String TABLE_NAME) {
        List<Category> catLists;
        // Ordering by id returns rows in the order they were inserted.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID + " ASC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        catLists = getAllCategoryFormCursor(cursor);
        cursor.close();
        return catLists;
    }

    private List<Category> getAllCategoryFormCursor(Cursor cursor) {
        List<Category> categoryList = new ArrayList<Category>();
        // An empty table yields an empty list, never null; the id column is not read back into the
        // Category.
        if (cursor.moveToFirst()) {
            do {
                Category cat = new Category();
                cat.title = cursor.getString(cursor.getColumnIndex(CATEGORY_TITLE));
                cat.image = cursor.getString(cursor.getColumnIndex(CATEGORY_IMAGE));
                categoryList.add(cat);
            } while (cursor.moveToNext());
        }
        // Return the category list
        return categoryList;
    }

}
