/*
 * Inserts one customerdetails row from a map of column values and returns how many rows were
 * inserted.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class InsertCustomerDetails {

	int recordInserted = 0;

	public InsertCustomerDetails() {
	}

	public int storeData(Map<String, String> myDataList) {
		try {
			PreparedStatement stmt = ConnectionHelper.getConnection()
					.prepareStatement(
							"insert into customerdetails values(?,?,?,?,?)");
			// A missing map key gives null, which is bound as SQL NULL.
			stmt.setString(1, myDataList.get("mobile_no"));
			stmt.setString(2, myDataList.get("user_name"));
			stmt.setString(3, myDataList.get("player_rating"));

			// Stored exactly as given; it must equal Utils.hashPassword's output for
			// passwordMatches to succeed later.
			stmt.setString(4, myDataList.get("password"));
			stmt.setString(5, myDataList.get("status"));

			// This is 1 on success; on failure the field keeps its previous value, which is 0 on a
			// fresh instance.
			recordInserted = stmt.executeUpdate();
			stmt.close();

		} catch (SQLException e) {
			Log.e("socket exception : ", "" + e.getMessage());
			ConnectionHelper.setConnectAsNull();
			ConnectionHelper.getConnect();
		} catch (Exception e) {
			Log.e("exception message : ", "" + e.getMessage());
		}
		return recordInserted;
	}
}
