// Stand-in for Firebase Cloud Messaging, the push service: only the members that AppActivity
// calls. The registration token is made once per install; calls fail while the device has no
// network.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token = null;
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        if (!online()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        if (token == null) {
            // The token is random bytes made here, not issued by a server as in Firebase.
            byte[] bytes = new byte[105];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (!online()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        // Any topic string is accepted, unlike Firebase, which rejects names outside its allowed
        // characters.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** The topics this install is subscribed to; only tests read it. */
    public Set<String> getSubscribedTopics() {
        return topics;
    }

    private static boolean online() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ActivityThread.currentApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
