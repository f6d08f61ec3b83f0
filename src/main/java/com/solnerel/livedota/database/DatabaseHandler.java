/*
 * Keeps a local SQLite table of heroes, where each row holds an integer id, a name and a localized
 * name. insertHeroes writes a whole list in one transaction. getAllHeroes reads every row back
 * into a map keyed by id, so callers can look up a hero by number without a network request.
 */
package com.solnerel.livedota.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnerel.livedota.models.opendota.Hero;

import java.util.HashMap;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards all stored heroes.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "livedota";
    private static final String TABLE_HEROES = "heroes";


    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_LOCALIZED_NAME = "localized_name";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so a second row with an id already in the table is rejected.
        String CREATE_HEROES_TABLE = "CREATE TABLE " + TABLE_HEROES + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_NAME + " TEXT," +
                KEY_LOCALIZED_NAME + " TEXT" +
                ")";
        db.execSQL(CREATE_HEROES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HEROES);
        onCreate(db);
    }

    /**
     * Columns are read by position (0 id, 1 name, 2 localized_name), which relies on SELECT *
     * returning them in CREATE TABLE order. An empty table yields an empty map. Only the cursor is
     * closed here.
     */
    public HashMap<Integer, Hero> getAllHeroes() {
        HashMap<Integer, Hero> heroes = new HashMap<>();
        String selectQuery = "SELECT * FROM " + TABLE_HEROES;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Hero hero = new Hero();
                int id = cursor.getInt(0);
                hero.setId(id);
                hero.setName(cursor.getString(1));
                hero.setLocalized_name(cursor.getString(2));
                heroes.put(id, hero);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return heroes;
    }

    public void insertHeroes(List<Hero> heroes) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();

        try {
            for (Hero hero : heroes) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, hero.getId());
                values.put(KEY_NAME, hero.getName());
                values.put(KEY_LOCALIZED_NAME, hero.getLocalized_name());
                // insert returns -1 on a constraint violation instead of throwing, so a duplicate
                // id is skipped while the rest of the list is still committed.
                db.insert(TABLE_HEROES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // If the loop threw before setTransactionSuccessful ran, ending the transaction rolls
            // back every insert made in it.
            db.endTransaction();
        }
        db.close();
    }
}
