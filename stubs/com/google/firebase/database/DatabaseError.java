/*
 * Stand-in for the Firebase Realtime Database client (not served here). The in-memory tree
 * refuses no read, so nothing makes one; the listeners' error branch takes it.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
