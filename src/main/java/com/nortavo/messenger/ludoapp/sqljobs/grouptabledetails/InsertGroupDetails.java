/*
 * Writes one complete game-state row into the remote grouptable through the shared JDBC connection
 * from ConnectionHelper. storeData reads 45 values from the supplied map by column name and binds
 * them by position to an INSERT that has no column list. It then executes the statement and
 * returns the affected-row count. Database errors are logged and followed by ConnectionHelper's
 * reset calls rather than being thrown, so callers learn of a failure only through the returned
 * count.
 */
package com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails;

import android.content.Context;
import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Inserts group table's data.
 */

public class InsertGroupDetails {
    /**
     * Holds the count from the last successful executeUpdate on this instance. storeData returns
     * it unchanged when an insert fails, so a reused instance can report an earlier success, and 0
     * only if none has succeeded.
     */
    int recordInserted=0;

    /**
     * Stores data to group table.
     * @param myDataList column values keyed by column name
     * @return number of inserted records
     * @throws Exception
     */
    public int storeData(Map<String, String> myDataList, Context ctx) throws Exception {
        try {
            // The INSERT names no columns, so the 45 placeholders must follow grouptable's column
            // order exactly; adding or reordering a column in the table shifts every index below.
            PreparedStatement mn_ppst = ConnectionHelper.getConnection().prepareStatement("insert into grouptable values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            mn_ppst.setString(1, myDataList.get("group_id"));
            mn_ppst.setString(2, myDataList.get("group_name"));

            mn_ppst.setString(3, myDataList.get("p1color"));
            mn_ppst.setString(4, myDataList.get("p2color"));
            mn_ppst.setString(5, myDataList.get("p3color"));
            mn_ppst.setString(6, myDataList.get("p4color"));

            // Pawn columns come in four colour blocks (bp, yp, rp, gp). Each block has four pawns,
            // each with a pos then an hba value, so the pos index is 7 + 8*block + 2*(pawn-1) and
            // hba is one more; for example rp3pos is 7 + 16 + 4 = 27.
            mn_ppst.setString(7, myDataList.get("bp1pos"));
            mn_ppst.setString(8, myDataList.get("bp1hba"));
            mn_ppst.setString(9, myDataList.get("bp2pos"));
            mn_ppst.setString(10, myDataList.get("bp2hba"));
            mn_ppst.setString(11, myDataList.get("bp3pos"));
            mn_ppst.setString(12, myDataList.get("bp3hba"));
            mn_ppst.setString(13, myDataList.get("bp4pos"));
            mn_ppst.setString(14, myDataList.get("bp4hba"));

            mn_ppst.setString(15, myDataList.get("yp1pos"));
            mn_ppst.setString(16, myDataList.get("yp1hba"));
            mn_ppst.setString(17, myDataList.get("yp2pos"));
            mn_ppst.setString(18, myDataList.get("yp2hba"));
            mn_ppst.setString(19, myDataList.get("yp3pos"));
            mn_ppst.setString(20, myDataList.get("yp3hba"));
            mn_ppst.setString(21, myDataList.get("yp4pos"));
            mn_ppst.setString(22, myDataList.get("yp4hba"));

            mn_ppst.setString(23, myDataList.get("rp1pos"));
            mn_ppst.setString(24, myDataList.get("rp1hba"));
            mn_ppst.setString(25, myDataList.get("rp2pos"));
            mn_ppst.setString(26, myDataList.get("rp2hba"));
            mn_ppst.setString(27, myDataList.get("rp3pos"));
            mn_ppst.setString(28, myDataList.get("rp3hba"));
            mn_ppst.setString(29, myDataList.get("rp4pos"));
            mn_ppst.setString(30, myDataList.get("rp4hba"));


            mn_ppst.setString(31, myDataList.get("gp1pos"));
            mn_ppst.setString(32, myDataList.get("gp1hba"));
            mn_ppst.setString(33, myDataList.get("gp2pos"));
            mn_ppst.setString(34, myDataList.get("gp2hba"));
            mn_ppst.setString(35, myDataList.get("gp3pos"));
            mn_ppst.setString(36, myDataList.get("gp3hba"));
            mn_ppst.setString(37, myDataList.get("gp4pos"));
            mn_ppst.setString(38, myDataList.get("gp4hba"));

            // A key missing from the map makes get return null, and that null is passed straight
            // to setString; nothing here checks that all 45 keys are present.
            mn_ppst.setString(39, myDataList.get("dicevalue"));
            mn_ppst.setString(40, myDataList.get("current_player_turn"));
            mn_ppst.setString(41, myDataList.get("current_game_type"));

            mn_ppst.setString(42, myDataList.get("finish_flag"));
            mn_ppst.setString(43, myDataList.get("player_rank"));
            mn_ppst.setString(44, myDataList.get("dice_sound_flag"));
            mn_ppst.setString(45, myDataList.get("pawn_sound_flag"));

           // executeUpdate returns the number of inserted rows, and that count becomes the
           // method's result.
           recordInserted = mn_ppst.executeUpdate();
           mn_ppst.close();
        }catch(SQLException e)
        {
            // The SQLException is not rethrown. After logging, ConnectionHelper's connection is
            // nulled and getConnect is called, and execution falls through to return the field.
            Log.e("socket exception : ",e.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
        }
        catch(Exception e)
        {
            // Any other exception is only logged, so despite the throws Exception clause the
            // method still returns the field.
            Log.e("exception message : ",e.getMessage());
        }

     return recordInserted;
    }






}
