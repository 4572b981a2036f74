/*
 * Reads every row of customerdetails into a list that holds one map per row, keyed by column name.
 * retrieveData creates the list and execQuery fills it. Errors are only logged, so the caller gets
 * the rows added before a failure, or an empty list.
 */
package com.nortavo.messenger.ludoapp.sqljobs.customerdetails;

import android.content.Context;
import android.util.Log;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCustomerDetails {

	Context ctx = null;

	public GetCustomerDetails() {
	}

	public List<Map<String, String>> retrieveData(Context ctx) {
		this.ctx = ctx;
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		try {
			execQuery(data);

		} catch (Exception e) {
			Log.e("exception message : ", "" + e.getMessage());
		}
		return data;
	}

	/**
	 * Appends to the caller's list rather than returning one, so rows added before an exception
	 * stay in it.
	 */
	public void execQuery(List<Map<String, String>> data) {
		try {
			String query = "select * from customerdetails";

			Statement stmt = ConnectionHelper.getConnection().createStatement();
			ResultSet rs = stmt.executeQuery(query);

			while (rs.next()) {
				// Although the query selects every column, only these four are copied: mobile_no,
				// user_name, player_rating and status. A NULL column gives a null value.
				Map<String, String> datanum = new HashMap<String, String>();

				datanum.put("mobile_no", rs.getString("mobile_no"));
				datanum.put("user_name", rs.getString("user_name"));
				datanum.put("player_rating", rs.getString("player_rating"));
				datanum.put("status", rs.getString("status"));

				data.add(datanum);
			}
			rs.close();
			stmt.close();
		}catch (SQLException e) {
			// On SQL errors, ConnectionHelper's setConnectAsNull and then getConnect are called;
			// nothing is thrown to the caller.
			Log.e("socket exception : ", "" + e.getMessage());
			ConnectionHelper.setConnectAsNull();
			ConnectionHelper.getConnect();
		}
		catch (Exception e) {
			Log.e("exception message : ", "" + e.getMessage());
		}

	}

}
