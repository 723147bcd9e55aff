package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage, a Google service that can't be had here. The app only takes an
 * instance; this one stores nothing.
 */
public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }
}
