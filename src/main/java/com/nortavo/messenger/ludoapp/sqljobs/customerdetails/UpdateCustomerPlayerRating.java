/*
 * Sets player_rating on the customer rows with a given mobile number and returns how many rows
 * were updated.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateCustomerPlayerRating {

	int recordUpdated = 0;

	public UpdateCustomerPlayerRating() {
	}

	public int updateData(String myNumber, String rating) {
		try {
			PreparedStatement stmt = ConnectionHelper.getConnection()
					.prepareStatement(
							"update customerdetails set player_rating=? where mobile_no=?");

			// The rating is bound first because it fills the SET placeholder, and the number
			// second for WHERE; swapping them would write the number as the rating.
			stmt.setString(1, rating);
			stmt.setString(2, myNumber);
			// 0 means no row has myNumber; on an error, this instance's last successful count is
			// returned instead.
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
