/*
 * Looks up customers by exact mobile number and checks a password against the stored one.
 * retrieveData returns the matching rows as maps keyed by column name, or null when the query
 * fails. passwordMatches runs two queries: the first fetches the text stored before the first ':'
 * in the password column as the salt, and the second counts rows whose password equals the hash
 * built from that salt.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;
import com.nortavo.messenger.ludoapp.utils.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCustomerDetailsById {

    public GetCustomerDetailsById() {
    }

    public List<Map<String, String>> retrieveData(String mobileNumber) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try {
            execQuery(data, mobileNumber);

        } catch (Exception e) {
            Log.e("exception message : ", "" + e.getMessage());
            // Returns null here, whereas GetCustomerDetailsByNumber returns a list on failure, so
            // callers must tell null apart from an empty list.
            return null;
        }
        return data;
    }

    /**
     * Unlike the other readers, this rethrows every failure wrapped in IllegalStateException after
     * logging, and retrieveData turns that into null.
     */
    public void execQuery(List<Map<String, String>> data, String mobileNumber) {
        try {
            Log.d("query ", "running" + mobileNumber);

            String query = "select mobile_no, user_name, player_rating, status from customerdetails where mobile_no=?";

            PreparedStatement stmt = ConnectionHelper.getConnection().prepareStatement(query);
            stmt.setString(1, mobileNumber);
            ResultSet rs = stmt.executeQuery();
            Log.e("Log", "Values3" + rs);
            // Every row with that mobile_no is added, so a repeated number gives several maps and
            // no match leaves the list empty.
            while (rs.next()) {
                Map<String, String> datanum = new HashMap<String, String>();
                Log.e("Log", "Values1" + rs);
                datanum.put("mobile_no", rs.getString("mobile_no"));
                datanum.put("user_name", rs.getString("user_name"));
                datanum.put("player_rating", rs.getString("player_rating"));

                datanum.put("status", rs.getString("status"));

                data.add(datanum);
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            Log.e("socket exception : ", "" + e.getMessage());
            ConnectionHelper.setConnectAsNull();
            // The ConnectionHelper calls run before the rethrow, so they still happen even though
            // the caller sees an exception.
            ConnectionHelper.getConnect();
            throw new IllegalStateException(e);
        } catch (Exception e) {
            Log.e("exception message get: ", "" + e.getMessage());
            throw new IllegalStateException(e);
        }

    }

    /** Whether the password is the customer's: the database compares it with the stored hash. */
    public boolean passwordMatches(String mobileNumber, String password) throws SQLException {
        // substring_index(password, ':', 1) returns the part of the stored password before the
        // first ':', or the whole value if it contains no ':'.
        PreparedStatement stmt = ConnectionHelper.getConnection().prepareStatement(
                "select substring_index(password, ':', 1) from customerdetails where mobile_no=?");
        stmt.setString(1, mobileNumber);
        ResultSet rs = stmt.executeQuery();
        // If no row has this number, an empty salt is used, but the second query filters on the
        // same number, counts 0 and so gives false.
        String salt = rs.next() ? rs.getString(1) : "";
        stmt.close();
        stmt = ConnectionHelper.getConnection().prepareStatement(
                "select count(*) from customerdetails where mobile_no=? and password=?");
        stmt.setString(1, mobileNumber);
        // A match needs the stored column to equal exactly what Utils.hashPassword returns for
        // this password and salt.
        stmt.setString(2, Utils.hashPassword(password, salt));
        rs = stmt.executeQuery();
        // count(*) always yields one row, so matches is true when at least one row with this
        // number holds that exact value. SQLExceptions in this method are not caught and reach the
        // caller.
        boolean matches = rs.next() && rs.getInt(1) > 0;
        stmt.close();
        return matches;
    }

}
