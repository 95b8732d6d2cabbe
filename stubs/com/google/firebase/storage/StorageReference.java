/*
 * Stand-in for Firebase Storage (not served here): the root reference.
 */
package com.google.firebase.storage;

public class StorageReference {
}
