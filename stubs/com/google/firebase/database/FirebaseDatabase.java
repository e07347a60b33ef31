// Stand-in for Firebase's Realtime Database client, which is not served here: one in-memory tree
// for the process, with value listeners called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static long lastPushKey;
    /** The whole database: nested HashMaps with leaf values; null stands for no data. */
    private Object data;
    private final List<Map.Entry<List<String>, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized String nextPushKey() {
        lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis());
        return "-" + lastPushKey;
    }

    synchronized Object read(List<String> path) {
        Object node = data;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /**
     * Listeners fire on every write touching their path, even an unchanged value; Firebase skips
     * unchanged data.
     */
    synchronized void write(List<String> path, Object value) {
        data = put(data, path, value);
        for (Map.Entry<List<String>, ValueEventListener> listener : listeners) {
            List<String> at = listener.getKey();
            if (startsWith(at, path) || startsWith(path, at)) {
                deliver(at, listener.getValue());
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        deliver(path, listener);
    }

    /** Takes the value now and hands it to the listener on the main thread, as the client does. */
    void deliver(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Returns node with value set at path below it; emptied maps are dropped. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return copy(value);
        }
        HashMap<String, Object> map = node instanceof HashMap ? (HashMap<String, Object>) node : new HashMap<String, Object>();
        Object child = put(map.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            map.remove(path.get(0));
        } else {
            map.put(path.get(0), child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Integer keys stay a HashMap here; Firebase may return such a node as a List.
     */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
