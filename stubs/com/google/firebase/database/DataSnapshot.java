// Stand-in for Firebase's DataSnapshot: the value at a path when an event was raised.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A HashMap for a node with children, the value at a leaf, null where nothing is. */
    public Object getValue() {
        return value;
    }
}
