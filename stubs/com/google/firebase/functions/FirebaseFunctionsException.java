// Stand-in for Firebase Functions and the game's server: only the members that PurchaseVerifier calls.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {

    /**
     * Only two codes, unlike Firebase, which defines many more.
     */
    public enum Code { NOT_FOUND, UNAVAILABLE }

    private final Code code;
    private final Object details;

    FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
