// Stand-in for the Play Billing library (4.x API): only the members that BillingDataSource calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
