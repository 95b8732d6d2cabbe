/*
 * Stand-in for the Firebase Realtime Database client (not served here). The whole tree lives in
 * memory in this process: child paths, push keys, setValue, updateChildren with multi-part paths,
 * and single-value and value listeners, called back on the main thread as the real client does. A
 * read of a missing node gives a null value, and a read that a test has refused is cancelled. It
 * holds no data of its own: a run may seed it from a JSON file named by the system property
 * "firebase.database.seed".
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    public static final String SEED_PROPERTY = "firebase.database.seed";

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<ValueEventListener, DatabaseReference> valueListeners = new LinkedHashMap<>();
    private final List<List<String>> refusedReads = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String seed = System.getProperty(SEED_PROPERTY);
            if (seed != null && !seed.isEmpty()) {
                try (Reader reader = new FileReader(seed)) {
                    instance.write(new ArrayList<String>(), fromJson(JsonParser.parseReader(reader)));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read the database seed " + seed, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(path));
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
            }
            return primitive.getAsString();
        }
        return null;
    }

    /** Numbers are kept as Long or Double and maps are copied, as the server stores them. */
    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    copy.put(entry.getKey(), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        if (value == null || value instanceof String || value instanceof Long
                || value instanceof Double || value instanceof Boolean) {
            return value;
        }
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return normalize(node);
    }

    synchronized void write(List<String> path, Object value) {
        put(path, value);
        notifyListeners(Collections.singletonList(path));
    }

    /** Writes the update's paths, then tells each listener of an affected node once. */
    synchronized void update(List<String> base, Map<String, Object> values) {
        List<List<String>> changed = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(segments(entry.getKey()));
            put(path, entry.getValue());
            changed.add(path);
        }
        notifyListeners(changed);
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        Object stored = normalize(value);
        if (path.isEmpty()) {
            root.clear();
            if (stored instanceof Map) {
                root.putAll((Map<String, Object>) stored);
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    if (stored == null) {
                        return;
                    }
                    child = new LinkedHashMap<String, Object>();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            if (stored == null) {
                node.remove(path.get(path.size() - 1));
                // Empty parents disappear, as on the server.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            } else {
                node.put(path.get(path.size() - 1), stored);
            }
        }
    }

    void addListener(final DatabaseReference reference, final ValueEventListener listener, boolean keep) {
        if (keep) {
            synchronized (this) {
                valueListeners.put(listener, reference);
            }
        }
        deliver(reference, listener);
    }

    /**
     * Reads at or below the path are refused from now on, as the server's rules refuse them: the
     * listener's onCancelled is called. Only a test's own call sets this; refuseNoReads lifts it.
     */
    public synchronized void refuseReads(String path) {
        refusedReads.add(segments(path));
    }

    public synchronized void refuseNoReads() {
        refusedReads.clear();
    }

    private synchronized boolean refused(List<String> path) {
        for (List<String> refusedPath : refusedReads) {
            if (path.size() >= refusedPath.size() && path.subList(0, refusedPath.size()).equals(refusedPath)) {
                return true;
            }
        }
        return false;
    }

    private void deliver(final DatabaseReference reference, final ValueEventListener listener) {
        final Object value = read(reference.path);
        final boolean refused = refused(reference.path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refused) {
                    listener.onCancelled(new DatabaseError("Permission denied"));
                } else {
                    listener.onDataChange(new DataSnapshot(reference, value));
                }
            }
        });
    }

    /** A listener hears of a change at, above or below the node it watches. */
    private void notifyListeners(List<List<String>> changed) {
        for (Map.Entry<ValueEventListener, DatabaseReference> registration : new ArrayList<>(valueListeners.entrySet())) {
            List<String> watched = registration.getValue().path;
            for (List<String> path : changed) {
                int common = Math.min(watched.size(), path.size());
                if (watched.subList(0, common).equals(path.subList(0, common))) {
                    deliver(registration.getValue(), registration.getKey());
                    break;
                }
            }
        }
    }
}
