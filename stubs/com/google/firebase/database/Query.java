// Stand-in for the Firebase Realtime Database Query: reads the in-memory tree of
// FirebaseDatabase, optionally ordered by a child and cut at an end value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real Query, data comes from the in-process tree when the posted listener runs.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderBy;
    private final boolean hasEnd;
    private final Object end;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, boolean hasEnd, Object end) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderBy = orderBy;
        this.hasEnd = hasEnd;
        this.end = end;
    }

    /**
     * A second ordering call replaces the first here, whereas the real client throws.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, FirebaseDatabase.split(key), hasEnd, end);
    }

    /**
     * Without orderByChild the end value is ignored here; the real client applies it to priority
     * order.
     */
    public Query endAt(String value) {
        return new Query(database, path, orderBy, true, value);
    }

    /** Delivers the data once, later on the main thread, as read at delivery time. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.read(path);
        if (orderBy == null || !(value instanceof Map)) {
            return new DataSnapshot(key, value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> child = (Map.Entry<String, Object>) e;
            if (!hasEnd || compare(sortValue(child.getValue()), end) <= 0) {
                children.add(child);
            }
        }
        // Stable sort: children with equal sort values stay in key order.
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                return Query.compare(sortValue(a.getValue()), sortValue(b.getValue()));
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object sortValue(Object child) {
        Object node = child;
        for (String key : orderBy) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** null < false < true < numbers (numerically) < strings (lexically) < maps. */
    static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }
}
