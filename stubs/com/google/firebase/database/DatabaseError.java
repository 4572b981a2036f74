// Stand-in for the Firebase Realtime Database error type; the in-memory database never cancels
// a read, so none is ever created.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
