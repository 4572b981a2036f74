/*
 * Stores phone-contact entries (number, name, photo id and contact id) in the userNumberTable
 * table of userNumber.db, with number as the primary key so each number occurs once. All methods
 * get the database from getWritableDatabase, which creates the table on first call. insertData
 * writes a copy of the given values, logs errors and returns false on failure. Lookups return
 * cursors the caller must close, deletes remove one number or all rows, and dropTable recreates
 * the table empty.
 */
package com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserNumberHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "userNumberTable";
    public static final String DB_NAME = "userNumber.db";

    public UserNumberHelper(Context context)
    {
        // Version 1; raising it runs onUpgrade, which discards the stored numbers.
        super(context,DB_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A second insert with an existing number conflicts on the primary key, and insertData
        // then returns false.
        db.execSQL("create table userNumberTable (" +
                "number TEXT PRIMARY KEY NOT NULL,name TEXT,photoId TEXT, contactId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
    {
        db.execSQL("DROP TABLE IF EXISTS userNumberTable");
        onCreate(db);
    }

    public boolean insertData (ContentValues cv){
        // Remains false when either catch block runs, so callers see a failure rather than an
        // exception.
        boolean isInserted = false;
        try {
            SQLiteDatabase MyDatabase = this.getWritableDatabase();
            ContentValues clone = new ContentValues();
            clone.putAll(cv);
            // Writing a copy leaves the caller's ContentValues untouched by the insert.
            long result = MyDatabase.insert(TABLE_NAME, null, clone);
            if (result == -1)
                isInserted = false;
            else
                isInserted = true;
        }
        catch (SQLiteException SQLExc){
            Log.e("sqlitesocketExc : ",SQLExc.getMessage());
        }
        catch (Exception exf){
            Log.e("sqliteexcep : ",exf.getMessage());
        }
        return isInserted;
    }

    public Cursor getData (){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        Cursor res = MyDatabase.rawQuery("select * from userNumberTable",null);
        return res;
    }

    public Cursor getDataBasedOnMobNo(String number){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // String.valueOf maps a null number to the text "null", so a null search only finds rows
        // storing that text.
        Cursor res = MyDatabase.rawQuery("SELECT * FROM userNumberTable WHERE number=?",new String[] {String.valueOf(number)});
        return res;
    }

    public Integer deleteDataBasedOnMobNo(String number){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // With number as the primary key, this deletes at most one row and returns 0 or 1.
        return  MyDatabase.delete(TABLE_NAME,"number = ?",new String[] {number});
    }

    // "1" as where clause deletes all rows and returns their count
    public Integer deleteData(){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        return  MyDatabase.delete(TABLE_NAME,"1",null);
    }

    public void dropTable(){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // Dropping and then calling onCreate leaves an empty table with the current schema.
        MyDatabase.execSQL("DROP TABLE IF EXISTS userNumberTable");
        onCreate(MyDatabase);

    }
}
