// Stand-in for Cloud Firestore: only the members that AppActivity calls.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
