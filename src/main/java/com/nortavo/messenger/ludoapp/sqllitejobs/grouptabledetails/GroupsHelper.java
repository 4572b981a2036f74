/*
 * Persists one row per group in the grouptable table of groups.db. Each row holds a name, four
 * color columns, position and hba columns for four sets of four numbered entries, and fields for
 * dice value, current turn, game type, finish flag, rank and two sound flags. group_id is the
 * primary key, so each group appears once. Methods reach the database through getWritableDatabase,
 * which creates the table on first use. Queries return cursors the caller must close, and deletes
 * clear one group or all groups.
 */
package com.nortavo.messenger.ludoapp.sqllitejobs.grouptabledetails;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GroupsHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "grouptable";
    public static final String DB_NAME = "groups.db";

    public GroupsHelper(Context context) {
        // Version 1; raising it makes onUpgrade drop the table, losing every saved group.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All 45 columns are TEXT, so callers store and read numeric values as strings; keys
        // passed to insertData must match these names, or insert returns -1.
        db.execSQL("create table " + TABLE_NAME + " (group_id TEXT PRIMARY KEY,group_name TEXT," +
                "p1color TEXT,p2color TEXT,p3color TEXT,p4color TEXT," +
                "bp1pos TEXT,bp1hba TEXT,bp2pos TEXT,bp2hba TEXT,bp3pos TEXT,bp3hba TEXT,bp4pos TEXT,bp4hba TEXT," +
                "yp1pos TEXT,yp1hba TEXT,yp2pos TEXT,yp2hba TEXT,yp3pos TEXT,yp3hba TEXT,yp4pos TEXT,yp4hba TEXT," +
                "rp1pos TEXT,rp1hba TEXT,rp2pos TEXT,rp2hba TEXT,rp3pos TEXT,rp3hba TEXT,rp4pos TEXT,rp4hba TEXT," +
                "gp1pos TEXT,gp1hba TEXT,gp2pos TEXT,gp2hba TEXT,gp3pos TEXT,gp3hba TEXT,gp4pos TEXT,gp4hba TEXT" +
                ",dicevalue TEXT,currentplayerturn TEXT,current_game_type TEXT, " +
                "finish_flag TEXT,player_rank TEXT,dice_sound_flag TEXT,pawn_sound_flag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        db.execSQL("DROP TABLE IF EXISTS grouptable");
        onCreate(db);
    }

    public boolean insertData(ContentValues cv) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // The insert works on a copy, so the caller's ContentValues is left as given.
        ContentValues clone = new ContentValues();
        clone.putAll(cv);
        long result = MyDatabase.insert(TABLE_NAME, null, clone);
        // A duplicate group_id makes insert return -1 and this method return false; exceptions
        // from getWritableDatabase are not caught here and reach the caller.
        if (result == -1)
            return false;
        else
            return true;
    }

    public Cursor getData() {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        Cursor res = MyDatabase.rawQuery("select * from " + TABLE_NAME, null);
        return res;
    }

    public Cursor getDataBasedOnGroupId(String groupId) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // String.valueOf turns a null id into the text "null", so a null search matches only a
        // group stored under that text.
        Cursor res = MyDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE group_id=?", new String[]{String.valueOf(groupId)});
        return res;
    }

    public Integer deleteDataBasedOnGroupId(String groupId) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // group_id is unique, so this removes at most one row and returns 0 or 1.
        return MyDatabase.delete(TABLE_NAME, "group_id = ?", new String[]{groupId});
    }

    // "1" as where clause deletes all rows and returns their count
    public Integer deleteData() {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        return MyDatabase.delete(TABLE_NAME, "1", null);
    }

    public void dropTable() {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // Dropping and recreating empties the table and restores the schema from onCreate, unlike
        // deleteData, which only removes rows.
        MyDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(MyDatabase);
    }
}
