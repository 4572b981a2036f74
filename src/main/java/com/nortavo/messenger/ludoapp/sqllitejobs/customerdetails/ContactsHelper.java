/*
 * Stores contact rows (mobile number, user name, rating and status) in the customerdetails table
 * of contacts.db through SQLiteOpenHelper. Every method calls getWritableDatabase, which creates
 * the file and table on first use; later calls reuse the helper's open database. Rows are keyed by
 * an autoincrement id, so a mobile number can appear on several rows, and lookups and deletes by
 * number act on all of them. Read methods return open cursors that the caller must close.
 */
package com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "customerdetails";
    public static final String DB_NAME = "contacts.db";
    /**
     * The status UpdateAllStatus gives every row.
     */
    private static final String status = "refreshToKnow";

    public ContactsHelper(Context context)
    {
        // Schema version 1; raising it makes onUpgrade run, which drops the table and every stored
        // row with it.
        super(context,DB_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table customerdetails (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,mobile_no TEXT ,user_name TEXT,player_rating TEXT,status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
    {
        db.execSQL("DROP TABLE IF EXISTS customerdetails");
        onCreate(db);
    }

    public boolean insertData (ContentValues cv){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // Inserting a copy means the insert call never touches the caller's ContentValues.
        ContentValues clone = new ContentValues();
        clone.putAll(cv);
        long result = MyDatabase.insert(TABLE_NAME,null,clone);
        // insert reports failure as -1 rather than throwing, so false means no row was written.
        if(result==-1)
            return false;
        else
            return true;
    }

    public Cursor getData (){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        Cursor res = MyDatabase.rawQuery("SELECT * FROM  customerdetails",null);
        return res;
    }

    public Cursor getDataBasedOnMobNo(String mobile_no){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // String.valueOf turns a null argument into the text "null", so a null search matches only
        // rows storing that text.
        Cursor res = MyDatabase.rawQuery("SELECT * FROM customerdetails WHERE mobile_no=?",new String[] {String.valueOf(mobile_no)});
        return res;
    }

    // Returns the number of rows updated.
    public Integer UpdateAllStatus (){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // A null where clause applies the new status to all rows.
        return  MyDatabase.update(TABLE_NAME, cv, null, null);
    }

    public Integer deleteDataBasedOnMobNo(String mobile_no){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        return  MyDatabase.delete(TABLE_NAME,"mobile_no = ?",new String[] {mobile_no});
    }

    // "1" as where clause deletes all rows and returns their count
    public Integer deleteData(){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        return  MyDatabase.delete(TABLE_NAME,"1",null);
    }

    public void dropTable(){
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // Unlike deleteData, this rebuilds the table from onCreate, so the schema is recreated as
        // well as emptied.
        MyDatabase.execSQL("DROP TABLE IF EXISTS customerdetails");
        onCreate(MyDatabase);

    }
}
