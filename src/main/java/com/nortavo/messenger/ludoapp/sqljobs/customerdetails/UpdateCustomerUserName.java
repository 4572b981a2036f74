/*
 * Renames the customer with a given mobile number by updating user_name and returns the updated
 * row count.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateCustomerUserName {

	int recordUpdated = 0;

	public UpdateCustomerUserName() {
	}

	public int updateData(String myNumber, String newUserName) {
		try {
			PreparedStatement stmt = ConnectionHelper.getConnection()
					.prepareStatement(
							"update customerdetails set user_name=? where mobile_no=?");

			// The new name fills the SET placeholder and myNumber the WHERE one; every row with
			// that number gets the name.
			stmt.setString(1, newUserName);
			stmt.setString(2, myNumber);
			// No match gives 0; a failure returns this instance's previous count without throwing.
			recordUpdated = stmt.executeUpdate();
			stmt.close();

		} catch (SQLException e) {
            Log.e("socket exception : ", "" + e.getMessage());
            ConnectionHelper.setConnectAsNull();
            ConnectionHelper.getConnect();
		} catch (Exception e) {
			Log.e("UpdateCustomerUserName:", "" + e.getMessage());
		}

		return recordUpdated;
	}

}
