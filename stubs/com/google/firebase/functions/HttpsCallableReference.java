// Stand-in for Firebase Functions and the game's server: only the members that PurchaseVerifier calls.
// The server knows one function, verifyPurchaseAndroid: "isValid" when signedData and signature are
// a purchase that the billing stand-in's store made, else "isInValid". Calls fail while the device
// has no network.
package com.google.firebase.functions;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ActivityThread.currentApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return Tasks.forException(new FirebaseFunctionsException("Server unreachable", FirebaseFunctionsException.Code.UNAVAILABLE, null));
        }
        FirebaseFunctions.lastRequest = data;
        if (!name.equals("verifyPurchaseAndroid")) {
            return Tasks.forException(new FirebaseFunctionsException("No function " + name, FirebaseFunctionsException.Code.NOT_FOUND, null));
        }
        // Data other than a JSONObject fails the cast here; Firebase also accepts maps and other
        // encodable values.
        JSONObject request = (JSONObject) data;
        boolean genuine = BillingClient.isGenuine(request.optString("signedData"), request.optString("signature"));
        // The task is already complete when returned, unlike Firebase's network call.
        return Tasks.forResult(new HttpsCallableResult(genuine ? "isValid" : "isInValid"));
    }
}
