// Stand-in for Cloud Firestore: only the members that AppActivity calls.
package com.google.firebase.firestore;

public class SnapshotMetadata {
    /** This store is the server itself, so no snapshot comes from a local cache. */
    public boolean isFromCache() {
        return false;
    }
}
