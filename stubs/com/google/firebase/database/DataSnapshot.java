/*
 * Stand-in for the Firebase Realtime Database client (not served here): the value of a node at
 * the time it was read.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference reference;
    private final Object value;

    DataSnapshot(DatabaseReference reference, Object value) {
        this.reference = reference;
        this.value = value;
    }

    /** A Map for a node with children, a String, Long, Double or Boolean for a leaf, null when missing. */
    public Object getValue() {
        return value;
    }

    public String getKey() {
        return reference.getKey();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
