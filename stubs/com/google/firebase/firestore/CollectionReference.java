// Stand-in for Cloud Firestore: only the members that AppActivity calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /**
     * Returns a task that is already complete, while Firestore's get() completes later, after
     * reading the server or the cache.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot(new TreeMap<>(), firestore.readCollection(path)));
    }

    /** The first snapshot has every document ADDED; later ones only the documents that changed. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(new Runnable() {
            private Map<String, Map<String, Object>> seen = null;

            @Override
            public void run() {
                Map<String, Map<String, Object>> current = firestore.readCollection(path);
                QuerySnapshot snapshot = snapshot(seen == null ? new TreeMap<>() : seen, current);
                if (seen == null || !snapshot.getDocumentChanges().isEmpty()) {
                    seen = current;
                    listener.onEvent(snapshot, null);
                }
            }
        });
    }

    private static QuerySnapshot snapshot(Map<String, Map<String, Object>> before, Map<String, Map<String, Object>> after) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : after.entrySet()) {
            QueryDocumentSnapshot document = new QueryDocumentSnapshot(entry.getKey(), entry.getValue());
            documents.add(document);
            if (!before.containsKey(entry.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            } else if (!before.get(entry.getKey()).equals(entry.getValue())) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
            }
        }
        for (Map.Entry<String, Map<String, Object>> entry : before.entrySet()) {
            if (!after.containsKey(entry.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(entry.getKey(), entry.getValue())));
            }
        }
        return new QuerySnapshot(documents, changes);
    }
}
