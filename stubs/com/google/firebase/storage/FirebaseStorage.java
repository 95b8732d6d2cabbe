/*
 * Stand-in for Firebase Storage (not served here): a plain entry point; the app takes a root
 * reference at start-up and stores nothing through it.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
