// Stand-in for the Play Billing library (4.x API): only the members that BillingDataSource calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
