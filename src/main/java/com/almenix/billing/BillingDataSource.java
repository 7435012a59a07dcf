/*
 * Wraps the Play Billing client in a single shared object that connects to billing, loads product
 * details, launches purchases and passes finished purchases on to native game code. The
 * constructor starts the connection. A successful setup queries SKU details into per-SKU LiveData
 * and re-queries owned purchases, while a failed setup or a disconnect schedules a reconnect on
 * the main thread with a doubling delay. Purchases from a finished billing flow or a purchase
 * query both go through processPurchaseList, which verifies each purchased item and consumes it
 * when one of its SKUs is in the entitlement set. The billingFlowInProcess flag is set when a flow
 * launches and cleared on most of its results, and onResume uses it to skip re-querying.
 */
package com.almenix.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelnonor.cpp.AppActivity;
import org.pelnonor.cpp.PlatformHelper;

/**
 * The object is its own purchase-update, connection-state and SKU-details listener, so every
 * billing callback lands on this one instance and shares its fields.
 */
public class BillingDataSource  implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    private final static String LOG_TAG = "AFK Monster:" + BillingDataSource.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BillingDataSource instance;
    /**
     * Bound to the main looper, so reconnect attempts always run on the main thread, whatever
     * thread reported the failure.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The code casts this to AppActivity in several places, so it must be an AppActivity.
     */
    private Activity activity = null;
    /**
     * Becomes true only after a setup that returns OK, and false on disconnect. Only onResume
     * reads it.
     */
    private boolean serviceConnected = false;
    /**
     * Keyed by in-app SKU only. Each value stays null until onSkuDetailsResponse posts details,
     * and launchBillingFlow needs a non-null value.
     */
    private final Map<String, MutableLiveData<SkuDetails>> skuDetailsMap = new HashMap<>();
    /**
     * Holds purchases whose consume call is still outstanding, so a purchase reported twice is
     * consumed once. Matching relies on Purchase equality.
     */
    private final Set<Purchase> consumingPurchases = new HashSet<>();
    private final BillingClient billingClient;
    /**
     * Set true once a billing flow launches and posted false on onPurchasesUpdated results other
     * than OK with a non-null list.
     */
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();
    /**
     * A fixed-size view over the caller's array, or an empty list when none was given.
     */
    private final List<String> inAppSkus;
    /**
     * Built from subscriptionSKUs. A verified purchase is consumed and credited only if one of its
     * SKUs is in this set.
     */
    private final Set<String> entitlementSkus;
    /**
     * Delay before the next reconnect. It starts at 1000 ms, doubles on each retry and resets to
     * 1000 ms after a successful setup.
     */
    private long retryDelayMs = 1000;

    /**
     * Only the first call's arguments are used. Later calls return the existing instance, whatever
     * activity or SKU arrays they pass.
     */
    public static BillingDataSource getInstance(@NonNull Activity activity, String[] productSKUs, String[] subscriptionSKUs) {
        if (instance == null) {
            synchronized (BillingDataSource.class) {
                if (instance == null) {
                    instance = new BillingDataSource(activity, productSKUs, subscriptionSKUs);
                }
            }
        }
        return instance;
    }

    private BillingDataSource(@NonNull Activity activity, String[] productSKUs, String[] subscriptionSKUs) {

        this.activity = activity;

        // A null array becomes an empty list, so createSkuLiveData adds nothing and
        // querySkuDetails sends no request.
        if(productSKUs==null)
            inAppSkus = new ArrayList<String>();
        else
            inAppSkus = Arrays.asList(productSKUs);

        entitlementSkus = new HashSet<String>();

        if(subscriptionSKUs!=null)
            entitlementSkus.addAll(Arrays.asList(subscriptionSKUs));

        BillingClient.Builder builder = BillingClient.newBuilder(activity);

        builder.setListener(this);
        // Lets the client report purchases in the PENDING state, which processPurchaseList answers
        // with a credit failure.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        // Asynchronous. The outcome arrives in onBillingSetupFinished, and a failure there starts
        // the retry loop.
        billingClient.startConnection(this);

        initializeState();
    }

    private void initializeState()
    {
        // Only in-app SKUs get LiveData entries, so subscription SKUs can't be launched through
        // launchBillingFlow. setValue below needs the main thread, so the constructor must run
        // there.
        createSkuLiveData(inAppSkus);
        billingFlowInProcess.setValue(false);
    }

    private void createSkuLiveData(List<String> productList) {
        for (String productId : productList) {
            // Each entry starts with no value. launchBillingFlow logs and returns until details
            // are posted into it.
            MutableLiveData<SkuDetails> productDetailsLiveData = new
                    MutableLiveData<SkuDetails>() {
                    };
            skuDetailsMap.put(productId, productDetailsLiveData);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Log.d(LOG_TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

        // BILLING_UNAVAILABLE is reported to AppActivity and then still retried by the branch
        // below, since it isn't OK.
        if(responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
             ((AppActivity) activity).ignoreCallback("billing_response", "billing_unavailable", ""+responseCode);

        if(responseCode!=BillingClient.BillingResponseCode.OK) {
            retryBillingConnection();
        } else {
            // A success resets the backoff, so a later disconnect starts again at 1 s, and marks
            // the service usable for onResume.
            retryDelayMs = 1000;
            serviceConnected = true;
            // Both calls run on every successful reconnect, so prices and owned purchases are
            // refreshed after each drop.
            querySkuDetails();
            refreshPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Cleared first so onResume doesn't query a disconnected client while the reconnect is
        // pending.
        serviceConnected = false;
        retryBillingConnection();
    }

    private void consumePurchase(@NonNull Purchase purchase) {
        Log.d(LOG_TAG, "consumePurchase");
        // A purchase already being consumed is ignored, so two reports of the same purchase before
        // the first consume answers produce one credit.
        if (consumingPurchases.contains(purchase)) {
            return;
        }
        consumingPurchases.add(purchase);
        billingClient.consumeAsync(
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        // Removed before the result is checked, so after a failed consume a later
                        // purchase refresh can try the same purchase again.
                        consumingPurchases.remove(purchase);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d(LOG_TAG, "Consumption successful. Delivering entitlement.");
                            // A purchase can carry several SKUs, and each one is credited with the
                            // same original JSON and signature.
                            for(String pId: purchase.getSkus()){
                                PlatformHelper.nativeGoogleCredit(pId, purchase.getOriginalJson(), purchase.getSignature());
                            }
                        } else {
                            Log.e(LOG_TAG, "Error while consuming: " + billingResult.getDebugMessage());
                            // Native code gets one failure call per failed consume, not one per
                            // SKU.
                            PlatformHelper.nativeGoogleCreditFail();
                        }
                        Log.d(LOG_TAG, "End consumption flow.");
                    }
                });
    }

    private void processPurchaseList(List<Purchase> purchases) {

        Log.d(LOG_TAG, "processPurchaseList isGameLoading:" + ((AppActivity) activity).isGameLoading);

        // While the game is loading, the whole list is dropped without verification. The purchases
        // stay unconsumed, so a later refreshPurchases (on resume or reconnect) can deliver them
        // again.
        if( !((AppActivity) activity).isGameLoading) {

            if (purchases != null) {

                for (Purchase purchase : purchases) {
                    int skuState = purchase.getPurchaseState();
                    switch (skuState) {
                        case Purchase.PurchaseState.PURCHASED:
                            // A new verifier per purchase, because it keeps that purchase and its
                            // own result flags.
                            PurchaseVerifier purchaseVerifier = new PurchaseVerifier();
                            purchaseVerifier.purchase = purchase;
                            purchaseVerifier.listener = new PurchaseVerifiedListener() {
                                @Override
                                public void onVerified(Purchase purchase1, boolean valid) {
                                    if (valid) {
                                        Log.d(LOG_TAG, "Got a verified purchase: " + purchase1);
                                        boolean isEntitlement = false;
                                        // One matching SKU is enough. A verified purchase whose
                                        // SKUs are all outside the entitlement set is neither
                                        // consumed nor credited here.
                                        for(String pId: purchase1.getSkus()){
                                            if (entitlementSkus.contains(pId)) {
                                                isEntitlement = true;
                                            }
                                        }
                                        if(isEntitlement)
                                            consumePurchase(purchase1);

                                    } else {
                                        // Only a result from the verifier that counts as rejected
                                        // lands here. The verifier doesn't call back at all when
                                        // its request fails.
                                        Log.e(LOG_TAG, "Invalid signature on purchase. Check to make sure your public key is correct.");
                                    }
                                }
                            };
                            // Base64-encoded public key handed to the verifier, which decodes it
                            // only when the server call fails or returns an unrecognized answer.
                            String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgWlqIA2JVOi729sE+sEfmwI/gRYHptvgeeh5aqhNUXk0Wr3cbxr3jriIcM7qdJvFEqiiDTq0XKEJ0EHIxIekXdJWAhnaMZWjWGYsz5891llztwTU0b7H6qv31Bj6U0l9V/QY28rfqUE7yllHBxgx5zL43lrKGLh2UtdDnFNLp/xZ07qeE0YPHdIdpakztL8K8WhJyQvrDrHBXiT97WmQeUVMOPxUgDCtB06f2IGZvCpuk5X25fxd6+/+rbIf/py8NKfEt1OZwrQsSwbA4QaAj/nzCSY6LjY1W+vwBy52Q/AlV3HnMvUzPUGGuavu2G0Je9A2lfVXYMLg82CnmJpHiwIDAQAB";
                            purchaseVerifier.verify(key, purchase.getOriginalJson(), purchase.getSignature());
                            break;
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        case Purchase.PurchaseState.PENDING:
                        default:
                            Log.d(LOG_TAG, "SkuState " + String.valueOf(skuState));
                            // PENDING gets a credit failure so the game stops waiting. UNSPECIFIED
                            // and unknown states are only logged.
                            if (skuState == Purchase.PurchaseState.PENDING) {
                                PlatformHelper.nativeGoogleCreditFail();
                            }
                            break;
                    }
                }
            }
            else {
                Log.d(LOG_TAG, "Empty purchase list.");
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        Log.d(LOG_TAG, "onPurchasesUpdated");
        Log.d(LOG_TAG, String.valueOf(billingResult.getResponseCode()));

        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // This early return skips the billingFlowInProcess reset at the end of the method.
                // Only the other outcomes clear the flag here.
                if (purchases != null) {
                    processPurchaseList(purchases);
                    return;
                } else {
                    Log.d(LOG_TAG, "Null Purchase List Returned from OK response!");
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(LOG_TAG, "onPurchasesUpdated: User canceled the purchase");
                PlatformHelper.nativeGoogleCreditFail();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(LOG_TAG, "onPurchasesUpdated: The user already owns this item");
                PlatformHelper.nativeGoogleCreditFail();
                break;
            // DEVELOPER_ERROR and the default branch only log. They send no credit failure to
            // native code.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(LOG_TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.d(LOG_TAG, "BillingClient.BillingResponseCode.ERROR");
                PlatformHelper.nativeGoogleCreditFail();
                break;
            default:
                Log.d(LOG_TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        }
        Log.d(LOG_TAG, "billingFlowInProcess false");
        // postValue because this callback isn't assumed to be on the main thread. The new value is
        // applied later on the main loop.
        billingFlowInProcess.postValue(false);
    }


    private void querySkuDetails() {

        // The null check is extra, since the constructor always assigns a list. An empty list
        // sends no request, and the LiveData entries stay empty.
        if (inAppSkus != null && !inAppSkus.isEmpty()) {
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            // The literal "inapp" is the in-app type, the same one refreshPurchases queries
            // through BillingClient.SkuType.INAPP.
            paramsBuilder.setType("inapp");
            paramsBuilder.setSkusList(inAppSkus);
            // The result comes back through this object's onSkuDetailsResponse.
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), this);
        }
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e(LOG_TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                Log.i(LOG_TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // An OK response with no details usually means the requested SKUs are not
                // published. The LiveData entries stay empty, so purchases can't launch.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(LOG_TAG, "onSkuDetailsResponse: " +
                            "Found null or empty SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.");
                } else {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getSku();
                        // Returned SKUs that the constructor didn't register are logged and
                        // skipped.
                        MutableLiveData<SkuDetails> productDetailsMutableLiveData = skuDetailsMap.get(sku);
                        if (productDetailsMutableLiveData != null) {
                            // postValue is asynchronous, so launchBillingFlow sees these details
                            // only after the main loop runs the post.
                            productDetailsMutableLiveData.postValue(skuDetails);
                            // The store's formatted price string is passed to the game for display
                            // under the same SKU.
                            String localizedPrice = skuDetails.getPrice();
                            ((AppActivity) activity).localizePrice(sku, localizedPrice);

                        } else {
                            Log.e(LOG_TAG, "Unknown sku: " + sku);
                        }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(LOG_TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                // Only response codes outside the cases above reach this branch.
                Log.wtf(LOG_TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    private void retryBillingConnection() {
        // The retry uses the current delay, and the delay is doubled afterwards. Successive waits
        // run 1 s, 2 s, 4 s … 512 s, then the next doubling (1,024,000 ms) is capped at 900,000 ms
        // (15 minutes).
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                billingClient.startConnection(BillingDataSource.this);
            }
        }, retryDelayMs);
        // Exponential backoff, capped at 15 minutes.
        retryDelayMs=Math.min(retryDelayMs*2, 1000 * 60 * 15);

    }

    /**
     * The flow runs on the activity passed here, not on the stored field.
     */
    public void launchBillingFlow(Activity activity, @NonNull String productId) {

        LiveData<SkuDetails> skuDetailsLiveData = skuDetailsMap.get(productId);
        // Null either when productId isn't an in-app SKU from the constructor or when its details
        // haven't been loaded yet.
        SkuDetails skuDetails = skuDetailsLiveData == null ? null : skuDetailsLiveData.getValue();
        if (skuDetails != null) {

            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
            billingFlowParamsBuilder.setSkuDetails(skuDetails);
            BillingResult billingResult =billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // OK only means the purchase screen opened. The purchase outcome arrives later in
                // onPurchasesUpdated.
                billingFlowInProcess.postValue(true);
            } else {
                // The flag stays unchanged on a failed launch, and native code isn't notified.
                Log.e(LOG_TAG, "Billing failed: + " + billingResult.getDebugMessage());
            }
        } else {
            Log.e(LOG_TAG, "SkuDetails not found for: " + productId);
        }
    }

    public void refreshPurchases() {
        // Only in-app purchases are queried. Owned unconsumed purchases go through
        // processPurchaseList, the same path as new ones.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();

                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                processPurchaseList(list);
                                break;
                            default:
                                // Non-OK responses are only logged. No retry is scheduled here.
                                Log.e(LOG_TAG, "Problem getting purchases: " + debugMessage);
                        }
                    }
                }
        );
        // Logged as soon as the query is queued, before any result.
        Log.d(LOG_TAG, "Refreshing purchases started.");
    }

    /**
     * Re-queries purchases only when the service is connected and no billing flow is in progress.
     * A null flag counts as no flow in progress.
     */
    public void onResume() {

        Log.d(LOG_TAG, "ON_RESUME");

        if (serviceConnected) {
            Boolean value = billingFlowInProcess.getValue();
            if (value == null || !value) {
                refreshPurchases();
            }
        }
    }
}
