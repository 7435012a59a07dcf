// Stand-in for the Google Mobile Ads rewarded-ad service: only the members that AppActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
