// Stand-in for the Google Mobile Ads rewarded-ad service: only the members that AppActivity calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
