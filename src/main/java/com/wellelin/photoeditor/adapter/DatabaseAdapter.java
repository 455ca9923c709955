/*
 * Opens PhotoEditor.db through SQLiteOpenHelper, which creates the four content tables the first
 * time the file is missing. Counts and deletes work on any table and category the caller names,
 * and they run on the database handle the caller passes in. The two list queries open the readable
 * database themselves and return one category's DirName values in _id order.
 */
package com.wellelin.photoeditor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellelin.photoeditor.bean.BackgroundBean;

import java.util.ArrayList;

/**
 * The content lists that the splash screen imports and the download service keeps in step.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "PhotoEditor.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file to choose between
     * onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table keys rows by an autoincrement _id. The queries below sort by it, so rows come
        // back in the order they were inserted.
        db.execSQL("CREATE TABLE StickerCategories(_id INTEGER PRIMARY KEY AUTOINCREMENT, CategoryName TEXT, DirName TEXT)");
        db.execSQL("CREATE TABLE ABCCategories(_id INTEGER PRIMARY KEY AUTOINCREMENT, CategoryName TEXT, DirName TEXT)");
        // Only PhotoEffects has a LockFlag column; getPhotoEffects reads DirName alone.
        db.execSQL("CREATE TABLE PhotoEffects(_id INTEGER PRIMARY KEY AUTOINCREMENT, CategoryName TEXT, DirName TEXT, LockFlag TEXT)");
        db.execSQL("CREATE TABLE ColorLensBokeh(_id INTEGER PRIMARY KEY AUTOINCREMENT, CategoryName TEXT, DirName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getPIPMasterSize() {
        // Counts every PhotoEffects row across all categories.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "PhotoEffects");
    }

    /**
     * The caller picks the table and supplies the database, so a count and a delete can share one
     * handle. The category is bound as a ? argument.
     */
    public int getNoOfRecordByCategory(String table, String category, SQLiteDatabase db) {
        return (int) DatabaseUtils.queryNumEntries(db, table, "CategoryName = ?", new String[]{category});
    }

    /**
     * Deletes each row of that category in the given table; a category with no rows deletes
     * nothing.
     */
    public void DeleteAllRecordByCategory(String table, String category, SQLiteDatabase db) {
        db.delete(table, "CategoryName = ?", new String[]{category});
    }

    /**
     * The ColorLensBokeh rows of one category, DirName as the image name.
     */
    public ArrayList<BackgroundBean> getAllBackgrounds(String CategoryName) {
        ArrayList<BackgroundBean> backgrounds = new ArrayList<BackgroundBean>();
        // The projection order matches the indexes below: 0 is CategoryName and 1 is DirName. For
        // example, lens1.png inserted before lens2.png is returned first.
        Cursor cursor = getReadableDatabase().query("ColorLensBokeh", new String[]{"CategoryName", "DirName"},
                "CategoryName = ?", new String[]{CategoryName}, null, null, "_id");
        while (cursor.moveToNext()) {
            backgrounds.add(new BackgroundBean(cursor.getString(0), cursor.getString(1)));
        }
        // Closes only the cursor; the helper keeps the database open for later calls.
        cursor.close();
        return backgrounds;
    }

    /**
     * The PhotoEffects entries (DirName) of one pip name, such as LensArt.
     */
    public ArrayList<String> getPhotoEffects(String pipName) {
        ArrayList<String> entries = new ArrayList<String>();
        // The pip name must equal a stored CategoryName exactly; no match gives an empty list.
        Cursor cursor = getReadableDatabase().query("PhotoEffects", new String[]{"DirName"},
                "CategoryName = ?", new String[]{pipName}, null, null, "_id");
        while (cursor.moveToNext()) {
            entries.add(cursor.getString(0));
        }
        cursor.close();
        return entries;
    }
}
