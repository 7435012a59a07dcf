/*
 * Carries a purchase back from PurchaseVerifier with its verification outcome.
 */
package com.almenix.billing;

import com.android.billingclient.api.Purchase;

interface PurchaseVerifiedListener {
    void onVerified(Purchase purchase, boolean isValid);
}
