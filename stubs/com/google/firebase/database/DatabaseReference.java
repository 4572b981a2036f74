// Stand-in for the Firebase Realtime Database reference: a path into the in-memory tree of
// FirebaseDatabase; writes apply at once.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null);
    }

    /** pathString may hold several slash-separated segments. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Replaces the node (maps, strings, numbers, booleans); null deletes it. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    /** Sets each key (a relative path) to its value, leaving other children in place. */
    public void updateChildren(Map<String, Object> update) {
        database.update(path, update);
    }

    @Override
    public String toString() {
        return "DatabaseReference " + String.join("/", path);
    }
}
