// Stand-in for Firebase Functions and the game's server: only the members that PurchaseVerifier calls.
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
