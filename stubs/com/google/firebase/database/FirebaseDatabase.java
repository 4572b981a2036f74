// Stand-in for the Firebase Realtime Database client: one in-memory tree per process instead of a
// server. Maps are stored as sorted maps (key order), leaves as String, Long, Double or Boolean.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps all data in one process-wide tree behind a single lock, with no server, persistence or
 * sync, so unlike the real client nothing outlives the process.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Object lock = new Object();
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Path segments are not checked for the characters the real client rejects ('.', '#', '$',
     * '[', ']'), so any key is accepted here.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    /** A detached copy of the value at path (null when nothing is stored there). */
    Object read(List<String> path) {
        synchronized (lock) {
            Object node = root;
            for (String key : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<?, ?>) node).get(key);
            }
            return copy(node);
        }
    }

    /** Replaces the value at path; a null (or empty map) value deletes it. */
    void write(List<String> path, Object value) {
        Object stored = normalize(value);
        synchronized (lock) {
            root = put(root, path, 0, stored);
        }
    }

    /** Applies several writes atomically, each key being a path relative to base. */
    void update(List<String> base, Map<String, Object> values) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> stored = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(split(e.getKey()));
            paths.add(path);
            stored.add(normalize(e.getValue()));
        }
        synchronized (lock) {
            for (int i = 0; i < paths.size(); i++) {
                root = put(root, paths.get(i), 0, stored.get(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map;
        if (node instanceof TreeMap) {
            map = (TreeMap<String, Object>) node;
        } else {
            if (value == null) {
                return node;
            }
            map = new TreeMap<>();
        }
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // Lists and custom objects, which the real client maps to stored nodes, are rejected here
        // with IllegalArgumentException.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                map.put((String) e.getKey(), copy(e.getValue()));
            }
            return map;
        }
        return node;
    }
}
