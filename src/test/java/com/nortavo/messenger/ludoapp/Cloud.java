package com.nortavo.messenger.ludoapp;

import com.nortavo.messenger.ludoapp.sqljobs.ConnectionHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads and writes rows of the cloud database for the tests. */
public class Cloud {

    /** Runs an update with its values as parameters. */
    public static void exec(String sql, String... values) throws SQLException {
        try (PreparedStatement statement = ConnectionHelper.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    /** The first column of the first row, or null when there is none. */
    public static String value(String sql, String... values) throws SQLException {
        try (PreparedStatement statement = ConnectionHelper.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            ResultSet rows = statement.executeQuery();
            return rows.next() ? rows.getString(1) : null;
        }
    }
}
