/*
 * Checks a purchase by sending its signed JSON and signature to a Firebase callable function and
 * reading the string it returns. The caller sets listener and purchase, then calls verify. verify
 * resets the flags, returns quietly on empty input, then waits for the server task. An answer of
 * "isValid" sets valid and saves the purchase through native code, "isInValid" leaves valid false,
 * and a task failure sets failed. The listener is called only when failed is false.
 */
package com.almenix.billing;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.pelnonor.herocard.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.HttpsCallableResult;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.pelnonor.cpp.AppActivity;
import org.pelnonor.cpp.PlatformHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields are the whole interface. Callers assign purchase and listener directly, and verify
 * fills in valid and failed.
 */
public class PurchaseVerifier {

    /**
     * Must be set before the server answers. Any answer other than a task failure calls it.
     */
    public PurchaseVerifiedListener listener = null;
    public boolean valid = false;
    public Purchase purchase = null;
    /**
     * True only when the server task itself failed. A rejected purchase leaves it false.
     */
    public boolean failed = false;

    /**
     * Returns null if signedData is not valid JSON. Otherwise returns a task whose result is the
     * function's response as a String.
     */
    private Task<String> requestVerification(String signedData, String signature) {
        // Create the arguments to the callable function.
        JSONObject data = null;
        try {
            data = new JSONObject();
            // Parsing fails early if the signed data is not valid JSON.
            JSONObject purchase = new JSONObject(signedData);
            data.put("versionCode", R.integer.game_version);
            data.put("platform", "Android");
            data.put("environment", AppActivity.userId);
            FirebaseAuth firebaseAuth = null;
            FirebaseUser user = null;
            // Any error while reading the signed-in user is swallowed. The auth field is added
            // only when a user exists.
            try {
                firebaseAuth = FirebaseAuth.getInstance();
                user = firebaseAuth.getCurrentUser();
            } catch (Exception ignored) {
            } finally {
                if (user != null) data.put("auth", user.getUid());
            }
            data.put("signedData", signedData);
            data.put("signature", signature);
            data.put("push", true);

        } catch (JSONException e) {
            return null;
        }

        // Get a reference to the cloud function
        FirebaseFunctions cloudFunction = FirebaseFunctions.getInstance();
        // The callable function name must match the deployed function.
        HttpsCallableReference checkVerification = cloudFunction.getHttpsCallable("verifyPurchaseAndroid");

        // Call the cloud function
        Task<String> transaction = checkVerification.call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {

                // This continuation runs on either success or failure, but if the task
                // has failed then getResult() will throw an Exception which will be
                // propagated down.

                // The result response data for backed verification transaction
                String response = (String) task.getResult().getData();
                return response;
            }
        });

        return transaction;
    }

    /**
     * Base64-decodes the key, reads it as an X.509 SubjectPublicKeyInfo and builds an RSA public
     * key from it.
     */
    public PublicKey decodePublicKey(String key) throws IOException {

        try {
            byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            return publicKey;

        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // A malformed key becomes an IOException, which both callers in verify catch and
            // print.
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    public void verify(String key, String data, String signature) {

        // Reset first, so a verifier used again never reports an earlier result.
        valid = false;
        failed = false;

        // If any of the three inputs is empty, it returns before any request and never calls the
        // listener, so that purchase gets no answer here.
        if ((TextUtils.isEmpty(data)) || (TextUtils.isEmpty(key)) || (TextUtils.isEmpty(signature))) {
            return;
        }

       requestVerification(data, signature).addOnCompleteListener(new OnCompleteListener<String>() {
           @Override
           public void onComplete(@NonNull Task<String> task) {
               // A failed task sets failed, and failed keeps the listener from being called below.
               if (!task.isSuccessful()) {
                   Exception e = task.getException();
                   if (e instanceof FirebaseFunctionsException) {
                       FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                       ffe.getCode();
                       ffe.getDetails();
                   }

                   PublicKey publicKey = null;
                   try {
                       publicKey = decodePublicKey(key);
                   } catch (IOException ex) {
                       ex.printStackTrace();
                   }

                   failed = true;
               } else {
                   String result = task.getResult();

                   // The server answer is compared case-insensitively, so "ISVALID" counts too.
                   if (result.equalsIgnoreCase("isValid")) {
                       valid = true;

                       try {
                           // The purchase JSON, re-serialized through JSONObject and held in
                           // orderId, is saved natively with the signature. Any error skips the
                           // save but leaves valid true.
                           JSONObject object = new JSONObject(data);
                           String orderId = object.toString();
                           PlatformHelper.nativeSavePackage(orderId, signature);

                       }catch (Exception ignored) {
                       }
                   } else if (result.equalsIgnoreCase("isInValid")) {
                       // Any other answer, such as an empty string, leaves valid false and still
                       // calls the listener with false.
                       valid = false;
                   }
                   else{

                       PublicKey publicKey = null;
                       try {
                           publicKey = decodePublicKey(key);
                       } catch (IOException ex) {
                           ex.printStackTrace();
                       }
                   }
               }

               // The listener gets the purchase field set by the caller, not a value taken from
               // the server response.
               if(!failed)
                   listener.onVerified(purchase,  valid);
           }
       });
    }
}
