// Stand-in for Cloud Firestore: only the members that AppActivity calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /** SetOptions.merge() is the only option: the fields are merged into the document. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        firestore.merge(path, data);
        return Tasks.forResult(null);
    }

    /** Hears the document at once, then each time its fields change. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new Runnable() {
            private boolean first = true;
            private Map<String, Object> seen = null;

            @Override
            public void run() {
                Map<String, Object> current = firestore.read(path);
                if (first || !Objects.equals(seen, current)) {
                    first = false;
                    seen = current;
                    listener.onEvent(new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), current), null);
                }
            }
        });
    }
}
