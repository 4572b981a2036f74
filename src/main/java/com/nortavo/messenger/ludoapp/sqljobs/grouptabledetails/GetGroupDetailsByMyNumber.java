/*
 * Loads the grouptable rows whose group_id contains a given id anywhere in it, returns them as
 * maps and replaces the local copy with just those rows. retrieveData stores the context in ctx
 * and passes a new list to execQuery. execQuery runs a LIKE query and empties the local table
 * through GroupsHelper, then for each match adds one map to the list and inserts one ContentValues
 * locally. ctx has to be set first because execQuery builds GroupsHelper from it. idAlreadyExists
 * is a separate exact-id lookup of the first group_name, and errors are logged, not thrown.
 */
package com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.sqllitejobs.grouptabledetails.GroupsHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGroupDetailsByMyNumber {

    /**
     * Written by retrieveData and read only inside execQuery; a direct execQuery call on a fresh
     * object constructs GroupsHelper with null.
     */
    Context ctx;

    /**
     * Always returns a non-null list: empty when nothing matches or the query fails, and partial
     * if a failure hits midway through the rows.
     */
    public List<Map<String, String>> retrieveData(String myId, Context context) {
        ctx=context;
        List<Map<String, String>> data = new ArrayList<>();
        try {
            execQuery(data,myId);
        } catch (Exception e) {
            Log.e("exception message : ",e.getMessage());
        }
        return data;
    }

    /**
     * Appends into the caller's list rather than returning one, so rows added before an exception
     * are kept.
     */
    public void execQuery(List<Map<String, String>> data, String myId) {
        try {
            String statement="select * from grouptable where group_id like ?";
            PreparedStatement stmt= ConnectionHelper.getConnection().prepareStatement(statement);
            // Wraps the id in % so it matches anywhere in group_id: myId 42 gives %42%, which
            // matches group ids 42 and 1420 alike. An empty id gives %%, which matches every
            // non-null group_id. A null id becomes the literal text %null%, and any % or _ inside
            // myId also acts as a wildcard.
            stmt.setString(1,"%"+myId+"%");
            ResultSet resultSet=stmt.executeQuery();

            // Built only after the select succeeds, so a failed query leaves the local table
            // untouched.
            GroupsHelper myDb = new GroupsHelper(ctx);
            // Empties the whole local table, not only the matching rows, so afterwards it holds
            // only the groups this search returned; the count is only logged.
            int cnt= myDb.deleteData();
            Log.e("grpdb message : ",cnt+"row deleted");

            // Each row is read twice, into the map and into the ContentValues, and is inserted
            // before the next row is fetched; if a read fails, earlier rows stay both in the list
            // and in the local table.
            while (resultSet.next()) {
                // 45 keys named after the columns; every value is the column read as a string,
                // null for SQL NULL.
                Map<String, String> datanum = new HashMap<String, String>();
                datanum.put("group_id",resultSet.getString("group_id"));
                datanum.put("group_name", resultSet.getString("group_name"));
                datanum.put("p1color", resultSet.getString("p1color"));
                datanum.put("p2color", resultSet.getString("p2color"));
                datanum.put("p3color", resultSet.getString("p3color"));
                datanum.put("p4color", resultSet.getString("p4color"));
                datanum.put("bp1pos", resultSet.getString("bp1pos"));
                datanum.put("bp1hba", resultSet.getString("bp1hba"));
                datanum.put("bp2pos", resultSet.getString("bp2pos"));
                datanum.put("bp2hba", resultSet.getString("bp2hba"));
                datanum.put("bp3pos", resultSet.getString("bp3pos"));
                datanum.put("bp3hba", resultSet.getString("bp3hba"));
                datanum.put("bp4pos", resultSet.getString("bp4pos"));
                datanum.put("bp4hba", resultSet.getString("bp4hba"));
                datanum.put("yp1pos", resultSet.getString("yp1pos"));
                datanum.put("yp1hba", resultSet.getString("yp1hba"));
                datanum.put("yp2pos", resultSet.getString("yp2pos"));
                datanum.put("yp2hba", resultSet.getString("yp2hba"));
                datanum.put("yp3pos", resultSet.getString("yp3pos"));
                datanum.put("yp3hba", resultSet.getString("yp3hba"));
                datanum.put("yp4pos", resultSet.getString("yp4pos"));
                datanum.put("yp4hba", resultSet.getString("yp4hba"));
                datanum.put("rp1pos", resultSet.getString("rp1pos"));
                datanum.put("rp1hba", resultSet.getString("rp1hba"));
                datanum.put("rp2pos", resultSet.getString("rp2pos"));
                datanum.put("rp2hba", resultSet.getString("rp2hba"));
                datanum.put("rp3pos", resultSet.getString("rp3pos"));
                datanum.put("rp3hba", resultSet.getString("rp3hba"));
                datanum.put("rp4pos", resultSet.getString("rp4pos"));
                datanum.put("rp4hba", resultSet.getString("rp4hba"));
                datanum.put("gp1pos", resultSet.getString("gp1pos"));
                datanum.put("gp1hba", resultSet.getString("gp1hba"));
                datanum.put("gp2pos", resultSet.getString("gp2pos"));
                datanum.put("gp2hba", resultSet.getString("gp2hba"));
                datanum.put("gp3pos", resultSet.getString("gp3pos"));
                datanum.put("gp3hba", resultSet.getString("gp3hba"));
                datanum.put("gp4pos", resultSet.getString("gp4pos"));
                datanum.put("gp4hba", resultSet.getString("gp4hba"));
                datanum.put("dicevalue", resultSet.getString("dicevalue"));
                datanum.put("current_player_turn", resultSet.getString("current_player_turn"));
                datanum.put("current_game_type", resultSet.getString("current_game_type"));
                datanum.put("finish_flag", resultSet.getString("finish_flag"));
                datanum.put("player_rank", resultSet.getString("player_rank"));
                datanum.put("dice_sound_flag", resultSet.getString("dice_sound_flag"));
                datanum.put("pawn_sound_flag", resultSet.getString("pawn_sound_flag"));
                // Added to the list before the local insert, so a failure while filling the
                // ContentValues leaves the row returned but not stored locally.
                data.add(datanum);
                ContentValues cv=new ContentValues();
                cv.put("group_id",resultSet.getString("group_id"));
                cv.put("group_name", resultSet.getString("group_name"));
                cv.put("p1color", resultSet.getString("p1color"));
                cv.put("p2color", resultSet.getString("p2color"));
                cv.put("p3color", resultSet.getString("p3color"));
                cv.put("p4color", resultSet.getString("p4color"));
                cv.put("bp1pos", resultSet.getString("bp1pos"));
                cv.put("bp1hba", resultSet.getString("bp1hba"));
                cv.put("bp2pos", resultSet.getString("bp2pos"));
                cv.put("bp2hba", resultSet.getString("bp2hba"));
                cv.put("bp3pos", resultSet.getString("bp3pos"));
                cv.put("bp3hba", resultSet.getString("bp3hba"));
                cv.put("bp4pos", resultSet.getString("bp4pos"));
                cv.put("bp4hba", resultSet.getString("bp4hba"));
                cv.put("yp1pos", resultSet.getString("yp1pos"));
                cv.put("yp1hba", resultSet.getString("yp1hba"));
                cv.put("yp2pos", resultSet.getString("yp2pos"));
                cv.put("yp2hba", resultSet.getString("yp2hba"));
                cv.put("yp3pos", resultSet.getString("yp3pos"));
                cv.put("yp3hba", resultSet.getString("yp3hba"));
                cv.put("yp4pos", resultSet.getString("yp4pos"));
                cv.put("yp4hba", resultSet.getString("yp4hba"));
                cv.put("rp1pos", resultSet.getString("rp1pos"));
                cv.put("rp1hba", resultSet.getString("rp1hba"));
                cv.put("rp2pos", resultSet.getString("rp2pos"));
                cv.put("rp2hba", resultSet.getString("rp2hba"));
                cv.put("rp3pos", resultSet.getString("rp3pos"));
                cv.put("rp3hba", resultSet.getString("rp3hba"));
                cv.put("rp4pos", resultSet.getString("rp4pos"));
                cv.put("rp4hba", resultSet.getString("rp4hba"));
                cv.put("gp1pos", resultSet.getString("gp1pos"));
                cv.put("gp1hba", resultSet.getString("gp1hba"));
                cv.put("gp2pos", resultSet.getString("gp2pos"));
                cv.put("gp2hba", resultSet.getString("gp2hba"));
                cv.put("gp3pos", resultSet.getString("gp3pos"));
                cv.put("gp3hba", resultSet.getString("gp3hba"));
                cv.put("gp4pos", resultSet.getString("gp4pos"));
                cv.put("gp4hba", resultSet.getString("gp4hba"));
                cv.put("dicevalue", resultSet.getString("dicevalue"));
                // Stored locally under currentplayerturn, while the map above uses
                // current_player_turn; this is the only key that differs between the two.
                cv.put("currentplayerturn", resultSet.getString("current_player_turn"));
                cv.put("current_game_type", resultSet.getString("current_game_type"));
                cv.put("finish_flag", resultSet.getString("finish_flag"));
                cv.put("player_rank", resultSet.getString("player_rank"));
                cv.put("dice_sound_flag", resultSet.getString("dice_sound_flag"));
                cv.put("pawn_sound_flag", resultSet.getString("pawn_sound_flag"));
                myDb.insertData(cv);
            }
            // Closing the statement also closes the result set it produced.
            stmt.close();
        }
        catch(SQLException se) {
            Log.e("socket exception : ",se.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
        }
        catch(Exception e) {
            Log.e("exception message get: ",e.getMessage());
        }
    }

    /**
     * Exact-match lookup by group_id, not the LIKE search above; returns the first row's
     * group_name, or null when nothing matches, the query fails, or the stored name is NULL.
     */
    public String idAlreadyExists(String grpid){
        String grpname=null;
        try{
            String query="select group_name from grouptable where group_id=?";
            PreparedStatement stmt=ConnectionHelper.getConnection().prepareStatement(query);
            stmt.setString(1,grpid);
            ResultSet rs= stmt.executeQuery();
            // Only the first row is read; a repeated id returns whichever row the database yields
            // first.
            if(rs!=null&&rs.next()){
                grpname=rs.getString(1);
            }
            stmt.close();
        }catch(SQLException se){
            Log.e("isAlredyExSoc : ",se.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
        }
        catch (Exception ex){
            Log.e("isAlredyExcept: ",ex.getMessage());
        }
        return grpname;
    }
}
