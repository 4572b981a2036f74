/*
 * Changes the mobile_no of customerdetails rows from one number to another and returns how many
 * rows changed.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateCustomerMobileNo {

	int recordUpdated = 0;

	public UpdateCustomerMobileNo() {
	}

	public int updateData() {
		try {
			PreparedStatement stmt = ConnectionHelper.getConnection()
					.prepareStatement(
							"update customerdetails set mobile_no=? where mobile_no=?");

			// Both numbers are fixed here rather than passed in, so every call applies the same
			// change; the first is the new number and the second selects the rows.
			stmt.setString(1, "5550100001");
			stmt.setString(2, "5550100002");

			// Rows already changed no longer match, so a repeat call returns 0.
			recordUpdated = stmt.executeUpdate();
			stmt.close();

		} catch (SQLException e) {
            Log.e("socket exception : ", "" + e.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
		} catch (Exception e) {
			Log.e("exception message : ", "" + e.getMessage());
		}

		return recordUpdated;
	}

}
