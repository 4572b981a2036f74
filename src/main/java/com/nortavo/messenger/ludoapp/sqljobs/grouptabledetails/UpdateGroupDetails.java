/*
 * Runs a fixed UPDATE on grouptable with two constant bound values and returns the affected-row
 * count, or the field's last value when the statement fails.
 */
package com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Updates group table's bp color value.
 */

public class UpdateGroupDetails {


    int recordUpdated = 0;

    /**
     * Updates bp value.
     *
     * @return number of updated records
     */
    public int updateData() {
        try {
            PreparedStatement mn_ppst = ConnectionHelper.getConnection().prepareStatement("update grouptable set bpcolor=? where group_id=?");

            // Both placeholders get literal strings: the first is written to bpcolor and the
            // second is compared with group_id, so the rows changed depend only on what grouptable
            // holds.
            mn_ppst.setString(1, "1");
            mn_ppst.setString(2, "Blue");
            recordUpdated = mn_ppst.executeUpdate();

        } catch (SQLException e) {
            Log.e("socket exception : ", e.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
        } catch (Exception e) {
            Log.e("exception message : ", e.getMessage());
        }


        return recordUpdated;
    }
}
