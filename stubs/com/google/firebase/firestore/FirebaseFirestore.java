// Stand-in for Cloud Firestore: only the members that AppActivity calls.
// A small in-memory document store playing the server: documents by path, merged writes, and
// snapshot listeners that hear the current state at once and then each change, on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Runnable> watchers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /**
     * No path check here, unlike Firestore, which throws IllegalArgumentException for an invalid
     * collection path.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** A copy of the document's fields, or null when there is no document at that path. */
    Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : new HashMap<>(data);
    }

    /** Copies of the collection's documents' fields, by document id. */
    Map<String, Map<String, Object>> readCollection(String collectionPath) {
        Map<String, Map<String, Object>> children = new TreeMap<>();
        for (String path : documents.keySet()) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            if (path.equals(collectionPath + "/" + id)) {
                children.put(id, read(path));
            }
        }
        return children;
    }

    void merge(String documentPath, Map<String, Object> data) {
        documents.computeIfAbsent(documentPath, path -> new HashMap<>()).putAll(data);
        // Any write re-runs every watcher, whatever it watches; Firestore notifies only listeners
        // whose data changed.
        for (Runnable watcher : watchers) {
            deliver(watcher);
        }
    }

    /** Runs check on the main thread now and after each write, until the registration is removed. */
    ListenerRegistration watch(Runnable check) {
        watchers.add(check);
        deliver(check);
        return () -> watchers.remove(check);
    }

    private void deliver(Runnable watcher) {
        mainHandler.post(() -> {
            if (watchers.contains(watcher)) {
                watcher.run();
            }
        });
    }
}
