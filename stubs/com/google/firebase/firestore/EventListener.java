// Stand-in for Cloud Firestore: only the members that AppActivity calls.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
