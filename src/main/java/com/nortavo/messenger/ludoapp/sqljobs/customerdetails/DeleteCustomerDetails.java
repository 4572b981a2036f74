/*
 * Deletes every customerdetails row whose mobile_no equals the given number and returns how many
 * rows were removed.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DeleteCustomerDetails {

	
	/**
	 * Kept as a field, so a failed call returns the count from this instance's last successful
	 * call, or 0 on a fresh instance.
	 */
	int recordDeleted=0;

	public DeleteCustomerDetails() {
	}
	
	public int removeData(String mobile_no) {
		try {
			PreparedStatement stmt = ConnectionHelper.getConnection()
					.prepareStatement(
							"delete from customerdetails where mobile_no=?");
			stmt.setString(1, mobile_no);
			// executeUpdate returns the number of rows removed; 0 means no row had that number.
			recordDeleted =stmt.executeUpdate();

		}catch (SQLException e) {
			// On an SQL error, ConnectionHelper's setConnectAsNull and then getConnect are called,
			// and the method returns instead of throwing.
			Log.e("socket exception : ", "" + e.getMessage());
			ConnectionHelper.setConnectAsNull();
			ConnectionHelper.getConnect();
		} 
		catch (Exception e) {
			Log.e("exception message : ", "" + e.getMessage());
		}
		return recordDeleted;
	}
}
