package com.nortavo.messenger.ludoapp.sqljobs;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Holds the one JDBC connection to the cloud SQL database. Its address, user and password come
 * from the system properties ludo.db.url, ludo.db.user and ludo.db.password.
 */
public class ConnectionHelper {

    /**
     * The one shared connection. Every method is synchronized on the class, so only one thread at
     * a time reads or replaces it.
     */
    private static Connection connection;

    /**
     * Opens a new connection when there is none or the old one is closed. If that check throws,
     * the error is only logged and the current field is returned unchanged. Callers must handle a
     * null result.
     */
    public static synchronized Connection getConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                getConnect();
            }
        } catch (Exception e) {
            Log.e("connection : ", "" + e.getMessage());
        }
        return connection;
    }

    public static synchronized Connection getConnect() {
        try {
            // The MariaDB driver class is loaded before DriverManager is asked for a connection.
            // Any failure leaves the field null rather than keeping an older connection.
            Class.forName("org.mariadb.jdbc.Driver");
            connection = DriverManager.getConnection(
                    System.getProperty("ludo.db.url", "jdbc:mariadb://localhost:3306/ludo?connectTimeout=5000"),
                    System.getProperty("ludo.db.user", "ludo"),
                    System.getProperty("ludo.db.password", "ludo"));
        } catch (Exception e) {
            Log.e("connection : ", "" + e.getMessage());
            connection = null;
        }
        return connection;
    }

    /**
     * Drops the reference without closing it, so the next getConnection opens a fresh connection.
     */
    public static synchronized void setConnectAsNull() {
        connection = null;
    }

    public static synchronized void closeConnection() {
        try {
            // With no connection this call throws, and the error is logged. Either way the field
            // ends null.
            connection.close();
        } catch (Exception e) {
            Log.e("connection : ", "" + e.getMessage());
        }
        connection = null;
    }
}
