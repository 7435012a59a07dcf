// Stand-in for the Play Billing library (4.x API): only the members that BillingDataSource calls.
// It holds the store too: the catalogue in catalogue.properties, the purchases it made and those
// the user owns. The store answers unpaid; only a test's own setPurchaseAnswer call makes it pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Properties catalogue = new Properties();
    /** Signature of every purchase the store made, by its JSON. */
    private static final Map<String, String> madePurchases = new HashMap<>();
    /** Purchases the user owns and has not consumed, by purchase token. */
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static int purchaseAnswer = Purchase.PurchaseState.UNSPECIFIED_STATE;

    static {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * How the store answers the next billing flows: PURCHASED pays, PENDING leaves the payment
     * pending, anything else is unpaid. Only tests call it.
     */
    public static void setPurchaseAnswer(int purchaseState) {
        purchaseAnswer = purchaseState;
    }

    /** The store's own check, asked by the purchase server: did the store make this purchase? */
    public static boolean isGenuine(String json, String signature) {
        return signature != null && signature.equals(madePurchases.get(json));
    }

    /** Answers SERVICE_UNAVAILABLE while the device has no network. */
    public void startConnection(BillingClientStateListener listener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean online = connectivityManager.getActiveNetworkInfo() != null;
        BillingResult result = online ? ok() : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Network is unreachable");
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    /** Answers details for the requested SKUs that the catalogue holds. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) {
                details.add(new SkuDetails(sku, catalogue.getProperty(sku)));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(ok(), details));
    }

    /**
     * Shows no purchase screen and always returns OK. The answer set by setPurchaseAnswer is read
     * now and posted to the listener on the main looper, whereas in the library the user decides
     * on Google Play's screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int answer = purchaseAnswer;
        String sku = params.skuDetails.getSku();
        mainHandler.post(() -> {
            if (answer != Purchase.PurchaseState.PURCHASED && answer != Purchase.PurchaseState.PENDING) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Payment not made"), null);
                return;
            }
            Purchase purchase = makePurchase(sku, answer);
            // Only paid purchases become owned. A pending purchase here never completes, whereas
            // the library reports it later once it is paid.
            if (answer == Purchase.PurchaseState.PURCHASED) {
                ownedPurchases.put(purchase.getPurchaseToken(), purchase);
            }
            purchasesUpdatedListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
        });
        return ok();
    }

    /**
     * Ignores skuType and answers every owned purchase, while the library answers only purchases
     * of the given type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>(ownedPurchases.values());
        mainHandler.post(() -> listener.onQueryPurchasesResponse(ok(), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = ownedPurchases.remove(params.purchaseToken) != null
                ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Purchase makePurchase(String sku, int purchaseState) {
        // Random bytes, not a signature over the JSON as Google Play makes one; only isGenuine,
        // which the library lacks, can check it.
        byte[] signatureBytes = new byte[128];
        new SecureRandom().nextBytes(signatureBytes);
        String signature = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", purchaseState)
                    .toString();
            madePurchases.put(json, signature);
            return new Purchase(json, signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while in the library build() throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
