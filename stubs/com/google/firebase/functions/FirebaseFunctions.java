// Stand-in for Firebase Functions and the game's server: only the members that PurchaseVerifier calls.
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static final FirebaseFunctions instance = new FirebaseFunctions();
    static Object lastRequest = null;

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    /** The data of the last call the server received; only tests read it. */
    public static Object getLastRequest() {
        return lastRequest;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
