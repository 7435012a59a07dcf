// Stand-in for Cloud Firestore: only the members that AppActivity calls.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
