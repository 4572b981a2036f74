package com.nortavo.messenger.ludoapp.sqllitejobs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates table and contains basic crud operations.
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "gameplay.db";
    public static final String TABLE_NAME = "game_play";



    /**
     * Constructor.
     * @param context
     */
    public DatabaseHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which deletes every stored row.
        super(context,DB_NAME,null,1);
    }


    /**
     * Creates sqlite database table.
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // gametype is the primary key, so at most one row exists per game type.
        db.execSQL("create table " + TABLE_NAME +" (gametype TEXT PRIMARY KEY,p1color TEXT,p2color TEXT,p3color TEXT,p4color TEXT,bp1pos TEXT,bp1hba TEXT,bp2pos TEXT,bp2hba TEXT,bp3pos TEXT,bp3hba TEXT,bp4pos TEXT,bp4hba TEXT,yp1pos TEXT,yp1hba TEXT,yp2pos TEXT,yp2hba TEXT,yp3pos TEXT,yp3hba TEXT,yp4pos TEXT,yp4hba TEXT,rp1pos TEXT,rp1hba TEXT,rp2pos TEXT,rp2hba TEXT,rp3pos TEXT,rp3hba TEXT,rp4pos TEXT,rp4hba TEXT,gp1pos TEXT,gp1hba TEXT,gp2pos TEXT,gp2hba TEXT,gp3pos TEXT,gp3hba TEXT,gp4pos TEXT,gp4hba TEXT,dicevalue TEXT,currentplayerturn TEXT)");
    }

    /**
     * Drops existing table on upgrade and recreates it.
     * @param db
     * @param oldV
     * @param newV
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // All existing rows are lost, because the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Inserts data to table.
     * @param data
     * @return true if the row was inserted
     */
    public boolean insertData(ContentValues data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.putAll(data);
        // Inserting a duplicate gametype violates the primary key, and insert returns -1 instead
        // of throwing, so this method reports false.
        long result = db.insert(TABLE_NAME,null,contentValues);
        return result != -1 ;

    }

    /**
     * Gets all data from table.
     * @return cursor over all rows
     */
    public Cursor getData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor res = db.rawQuery("select * from "+TABLE_NAME, null);
        return res;
    }

    /**
     * Gets table data based on game type.
     * @param gameType
     * @return cursor over matching rows
     */
    public Cursor getDataBasedOnGameType(String gameType){
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite matches column names case-insensitively, so gameType resolves to gametype.
        // String.valueOf turns a null argument into the text "null".
        Cursor res = db.rawQuery("SELECT * FROM "+TABLE_NAME +" WHERE gameType=?", new String[] {String.valueOf(gameType)});
        return res;
    }


    public Integer deleteDataBasedOnGameType(String gameType) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,"gameType = ?",new String[] {gameType});
    }

    public Integer deleteData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing "1" as the where clause deletes all rows and still returns the number deleted.
        return db.delete(TABLE_NAME,"1",null);
    }

    public void dropTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Leaves an empty table with the same schema.
        onCreate(db);
    }
}
