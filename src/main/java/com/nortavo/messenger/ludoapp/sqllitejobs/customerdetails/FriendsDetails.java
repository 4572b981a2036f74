/*
 * Keeps friend records in the friends_details table of friends.db, with one row per mobile number
 * because mobile_no is the primary key. Every method opens the database through
 * getWritableDatabase, which creates the file and table on first use. Inserts report success as a
 * boolean and log exceptions instead of passing them on. Queries return open cursors the caller
 * must close, and deletes remove one number's row or empty the table, while dropTable rebuilds it.
 */
package com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FriendsDetails extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "friends_details";
    public static final String DB_NAME = "friends.db";

    public FriendsDetails(Context context)
    {
        // Version 1; a higher value would trigger onUpgrade, which drops the table and all friend
        // rows.
        super(context,DB_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Because mobile_no is the primary key, inserting a number that is already stored makes
        // insert return -1, so insertData returns false.
        db.execSQL("create table "+TABLE_NAME+" (" +
                "mobile_no TEXT PRIMARY KEY NOT NULL, user_name TEXT, ludo_user_name TEXT, player_rating TEXT, photo_id TEXT, contact_id TEXT,mobileNumberWithCountryCode TEXT,status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
    {
        db.execSQL("DROP TABLE IF EXISTS friends_details");
        onCreate(db);
    }

    public boolean insertData (ContentValues cv){
        // Starts false so that any exception caught below still reports a failed insert.
        boolean isInserted = false;
        // SQLiteException must be caught before Exception; the reverse order would not compile,
        // since the general catch would already cover the subclass.
        try {
            SQLiteDatabase MyDatabase = this.getWritableDatabase();
            ContentValues clone = new ContentValues();
            clone.putAll(cv);
            long result = MyDatabase.insert(TABLE_NAME, null, clone);
            if (result == -1)
                isInserted = false;
            else
                isInserted = true;
        }
        catch (SQLiteException SQLExc){
            Log.e("fsqlitesocketExc : ",SQLExc.getMessage());
        }
        catch (Exception exf){
            Log.e("fsqliteexcep : ",exf.getMessage());
        }
        return isInserted;
    }

    public Cursor getData (){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        Cursor res = MyDatabase.rawQuery("SELECT * FROM  "+TABLE_NAME,null);
        return res;
    }

    public Cursor getDataBasedOnMobNo(String mobile_no){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // A null number becomes the text "null" via String.valueOf, and the primary key limits any
        // match to at most one row.
        Cursor res = MyDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE mobile_no=?",new String[] {String.valueOf(mobile_no)});
        return res;
    }

    public Integer deleteDataBasedOnMobNo(String mobile_no){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // The primary key limits this to at most one row, so the result is 0 or 1.
        return  MyDatabase.delete(TABLE_NAME,"mobile_no = ?",new String[] {mobile_no});
    }

    // "1" as where clause deletes all rows and returns their count
    public Integer deleteData(){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        return  MyDatabase.delete(TABLE_NAME,"1",null);
    }

    public void dropTable(){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(MyDatabase);

    }
}
