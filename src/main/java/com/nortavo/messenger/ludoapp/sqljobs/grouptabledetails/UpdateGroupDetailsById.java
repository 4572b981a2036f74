/*
 * Overwrites the game-state columns of one grouptable row, chosen by group_id, with values from a
 * map keyed by column name. updateData is the entry point and delegates to execQuery. execQuery
 * binds 42 column values plus the group_id key to a parameterised UPDATE over the shared
 * ConnectionHelper connection. Both methods report the affected-row count, and database errors are
 * logged and answered with ConnectionHelper's reset calls instead of being thrown.
 */
package com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Updates group detail table's all details based on group id.
 */

public class UpdateGroupDetailsById {

    /**
     * Last count from executeUpdate on this instance. Both methods fall back to it on failure, so
     * it may be a previous call's result rather than 0.
     */
    int recordUpdated=0;

    /**
     * Stores data to database.
     * @param myDataList column values keyed by column name
     * @return number of updated records
     */
    public int updateData(HashMap<String,String> myDataList) {
        int result;
        try {
            // execQuery catches its own exceptions, so this outer handler only covers anything
            // that escapes it, and result then takes the field's stored count.
            result = execQuery(myDataList);
        } catch(Exception e)
        {
           Log.e("exception message : ",e.getMessage());
           result = recordUpdated;
        }
       return result;
    }

    /**
     * Executes the update query on the table.
     * @param myDataList column values keyed by column name
     */
    public int execQuery(HashMap<String,String> myDataList) {
        try {
            // Unlike the insert, this statement leaves group_name and current_game_type untouched.
            // Placeholders 1 to 42 set columns and placeholder 43 is the WHERE key.
            PreparedStatement mn_ppst = ConnectionHelper.getConnection().prepareStatement("update grouptable set p1color=?,p2color=?,p3color=?,p4color=?,bp1pos=?,bp1hba=?,bp2pos=?,bp2hba=?,bp3pos=?,bp3hba=?,bp4pos=?,bp4hba=?,yp1pos=?,yp1hba=?,yp2pos=?,yp2hba=?,yp3pos=?,yp3hba=?,yp4pos=?,yp4hba=?,rp1pos=?,rp1hba=?,rp2pos=?,rp2hba=?,rp3pos=?,rp3hba=?,rp4pos=?,rp4hba=?,gp1pos=?,gp1hba=?,gp2pos=?,gp2hba=?,gp3pos=?,gp3hba=?,gp4pos=?,gp4hba=?,dicevalue=?,current_player_turn=?, finish_flag=?, player_rank=?, dice_sound_flag=?, pawn_sound_flag=? where group_id=?");

            mn_ppst.setString(1, myDataList.get("p1color"));
            mn_ppst.setString(2, myDataList.get("p2color"));
            mn_ppst.setString(3, myDataList.get("p3color"));
            mn_ppst.setString(4, myDataList.get("p4color"));

            // Pawn blocks follow the insert's layout shifted down by two, so the pos index is 5 +
            // 8*block + 2*(pawn-1); for example gp2pos is 5 + 24 + 2 = 31.
            mn_ppst.setString(5, myDataList.get("bp1pos"));
            mn_ppst.setString(6, myDataList.get("bp1hba"));
            mn_ppst.setString(7, myDataList.get("bp2pos"));
            mn_ppst.setString(8, myDataList.get("bp2hba"));
            mn_ppst.setString(9, myDataList.get("bp3pos"));
            mn_ppst.setString(10, myDataList.get("bp3hba"));
            mn_ppst.setString(11, myDataList.get("bp4pos"));
            mn_ppst.setString(12, myDataList.get("bp4hba"));

            mn_ppst.setString(13, myDataList.get("yp1pos"));
            mn_ppst.setString(14, myDataList.get("yp1hba"));
            mn_ppst.setString(15, myDataList.get("yp2pos"));
            mn_ppst.setString(16, myDataList.get("yp2hba"));
            mn_ppst.setString(17, myDataList.get("yp3pos"));
            mn_ppst.setString(18, myDataList.get("yp3hba"));
            mn_ppst.setString(19, myDataList.get("yp4pos"));
            mn_ppst.setString(20, myDataList.get("yp4hba"));

            mn_ppst.setString(21, myDataList.get("rp1pos"));
            mn_ppst.setString(22, myDataList.get("rp1hba"));
            mn_ppst.setString(23, myDataList.get("rp2pos"));
            mn_ppst.setString(24, myDataList.get("rp2hba"));
            mn_ppst.setString(25, myDataList.get("rp3pos"));
            mn_ppst.setString(26, myDataList.get("rp3hba"));
            mn_ppst.setString(27, myDataList.get("rp4pos"));
            mn_ppst.setString(28, myDataList.get("rp4hba"));


            mn_ppst.setString(29, myDataList.get("gp1pos"));
            mn_ppst.setString(30, myDataList.get("gp1hba"));
            mn_ppst.setString(31, myDataList.get("gp2pos"));
            mn_ppst.setString(32, myDataList.get("gp2hba"));
            mn_ppst.setString(33, myDataList.get("gp3pos"));
            mn_ppst.setString(34, myDataList.get("gp3hba"));
            mn_ppst.setString(35, myDataList.get("gp4pos"));
            mn_ppst.setString(36, myDataList.get("gp4hba"));

            // These six follow the pawn blocks directly because current_game_type is skipped, so
            // dicevalue is index 37 here but 39 in the insert.
            mn_ppst.setString(37, myDataList.get("dicevalue"));
            mn_ppst.setString(38, myDataList.get("current_player_turn"));
            mn_ppst.setString(39, myDataList.get("finish_flag"));
            mn_ppst.setString(40, myDataList.get("player_rank"));
            mn_ppst.setString(41, myDataList.get("dice_sound_flag"));
            mn_ppst.setString(42, myDataList.get("pawn_sound_flag"));


            // group_id is bound last to match the WHERE placeholder. If no row has this group_id,
            // executeUpdate returns 0 and that becomes the result.
            mn_ppst.setString(43, myDataList.get("group_id"));
            recordUpdated = mn_ppst.executeUpdate();
            mn_ppst.close();

        }catch(SQLException e)
        {
            // The SQLException is absorbed here, so the caller gets recordUpdated and cannot tell
            // a failure from an earlier call's count.
            Log.e("socket exception : ",e.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
        }
        catch(Exception e)
        {
            Log.e("exception message : ",e.getMessage());
        }
       return recordUpdated;
    }






}
