/*
 * Deletes each grouptable row whose group_id equals the given id, using the shared
 * ConnectionHelper connection, and returns the row count that executeUpdate reported.
 */
package com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DeleteGroupDetails {

    /**
     * Kept across calls, so a call that fails before executeUpdate returns the count left by this
     * object's previous call, or 0 on the first call.
     */
    int recordDeleted=0;

    public int removeData(String groupid){
        try {
            String deleteQuery="delete from grouptable where group_id=?";
            PreparedStatement preparedStatement= ConnectionHelper.getConnection().prepareStatement(deleteQuery);
            preparedStatement.setString(1,groupid);
            recordDeleted=preparedStatement.executeUpdate();
            preparedStatement.close();
        }catch (SQLException se){
            Log.e("socket exception : ", se.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
        }
        catch (Exception ex){
            Log.e("exception message : ", ex.getMessage());
        }
        return recordDeleted;
    }
}
