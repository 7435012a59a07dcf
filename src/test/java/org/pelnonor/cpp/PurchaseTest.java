/*
 * Tests the purchase flow against a fake BillingClient, whose answer to a purchase is set by
 * setPurchaseAnswer and whose owned purchases live in a static map. Purchases are processed only
 * after the game has finished loading. A paid, verified purchase leads to nativeSavePackage, then
 * nativeGoogleCredit, and is consumed, which removes it from the owned map. The six
 * nativePriceLocalize calls from connecting billing are the baseline each test counts against.
 */
package org.pelnonor.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelnonor.cpp.ShadowPlatformHelper.calls;
import static org.pelnonor.cpp.ShadowPlatformHelper.count;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almenix.billing.BillingDataSource;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String GEM1 = "pelnonor.afkmonster.gem1";

    /**
     * Reads the fake store's static map by reflection; GameHost.restart keeps it and launch clears
     * it.
     */
    private static Map<?, ?> ownedPurchases() {
        return (Map<?, ?>) GameHost.getStatic(BillingClient.class, "ownedPurchases");
    }

    /** The game has loaded and billing is connected, on a new device. */
    private static void startPlayingWithBilling() {
        GameHost.launch(4096);
        PlatformHelper.initPlatform("player-1");
        // Ending the loading phase lets purchases be processed at once.
        PlatformHelper.setGameLoading(false);
        GameHost.idle();
        calls.clear();
    }

    /** A paid purchase made while the game was still loading, then the app starts again. */
    private static ActivityController<AppActivity> restartOwning(String sku) {
        GameHost.launch(4096);
        PlatformHelper.initPlatform("player-1");
        GameHost.idle();
        BillingClient.setPurchaseAnswer(Purchase.PurchaseState.PURCHASED);
        // Still loading, so the purchase is paid and stays owned but is not credited yet.
        PlatformHelper.buyProduct(sku);
        GameHost.idle();
        // The six calls are only the price localizations, since nothing was saved or credited
        // while loading.
        assertEquals(6, calls.size());
        assertEquals(1, ownedPurchases().size());
        // restart keeps the owned purchase, as the store would across processes.
        return GameHost.restart(4096);
    }

    @Test
    public void initPlatformConnectsBillingAndLocalizesEachPriceOnce() {
        GameHost.launch(4096);
        PlatformHelper.initPlatform("player-1");
        GameHost.idle();
        assertEquals("player-1", AppActivity.userId);
        // One price per product, six in all.
        assertEquals(6, count("nativePriceLocalize("));
        assertTrue(calls.contains("nativePriceLocalize(pelnonor.afkmonster.gem6, $99.99)"));

        calls.clear();
        PlatformHelper.initPlatform("player-2");
        GameHost.idle();
        assertEquals("player-2", AppActivity.userId);
        // The second initPlatform updates the user id but does not connect billing or localize
        // prices again.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void buyProductCreditsOnlyAPaidPurchase() {
        startPlayingWithBilling();
        PlatformHelper.buyProduct("pelnonor.afkmonster.gem3");
        GameHost.idle();
        // The default answer, UNSPECIFIED_STATE, ends in a single credit failure, and so does
        // PENDING below.
        assertEquals("[nativeGoogleCreditFail()]", calls.toString());

        calls.clear();
        BillingClient.setPurchaseAnswer(Purchase.PurchaseState.PENDING);
        PlatformHelper.buyProduct("pelnonor.afkmonster.gem3");
        GameHost.idle();
        assertEquals("[nativeGoogleCreditFail()]", calls.toString());

        calls.clear();
        BillingClient.setPurchaseAnswer(Purchase.PurchaseState.PURCHASED);
        PlatformHelper.buyProduct("pelnonor.afkmonster.gem3");
        GameHost.idle();
        assertEquals(2, calls.size());
        // A paid purchase is saved first and credited second, then consumed, so the store owns
        // nothing afterwards.
        assertTrue(calls.get(0).startsWith("nativeSavePackage({\"orderId\":"));
        assertTrue(calls.get(1).startsWith("nativeGoogleCredit(pelnonor.afkmonster.gem3, {"));
        assertTrue(ownedPurchases().isEmpty());

        calls.clear();
        PlatformHelper.buyProduct("pelnonor.afkmonster.gem9");
        GameHost.idle();
        // An unknown product id produces no callback at all.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aPurchaseTheServerFindsInvalidIsNeitherCreditedNorConsumed() throws Exception {
        startPlayingWithBilling();
        Purchase forged = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + GEM1 + "\",\"purchaseToken\":\"t1\"}", "Zm9yZ2Vk");
        // The null arguments rely on the instance that the launch already created, and the forged
        // purchase is fed in as if the store had reported it.
        BillingDataSource.getInstance(null, null, null).onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(forged));
        GameHost.idle();
        // The server rejects the signature, so no save, no credit and no failure callback follow.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void nothingIsProcessedWhileTheGameLoadsAndLoadingEndProcessesOwnedPurchases() {
        restartOwning(GEM1);
        PlatformHelper.initPlatform("player-1");
        GameHost.idle();
        // Loading has not ended since the restart, so only the six prices arrive.
        assertEquals(6, calls.size());

        calls.clear();
        PlatformHelper.setGameLoading(false);
        GameHost.idle();
        // Ending the loading processes the owned purchase: a save, then a credit, after which the
        // store no longer owns it.
        assertEquals(2, calls.size());
        assertTrue(calls.get(1).startsWith("nativeGoogleCredit(" + GEM1 + ", "));
        assertTrue(ownedPurchases().isEmpty());
    }

    @Test
    public void aPurchaseThatCouldNotBeVerifiedOfflineIsCreditedOnResume() {
        ActivityController<AppActivity> controller = restartOwning(GEM1);
        PlatformHelper.setGameLoading(false);
        PlatformHelper.initPlatform("player-1");
        // Going offline before idling makes verification of the owned purchase fail, so it stays
        // owned and only the prices arrive.
        GameHost.setOnline(false);
        GameHost.idle();
        assertEquals(6, calls.size());
        assertEquals(1, ownedPurchases().size());

        calls.clear();
        GameHost.setOnline(true);
        // A resume is expected to retry the owned purchase, and now that the device is online it
        // is verified and credited.
        controller.pause().resume();
        GameHost.idle();
        assertEquals(2, calls.size());
        assertTrue(calls.get(1).startsWith("nativeGoogleCredit(" + GEM1 + ", "));
    }

    @Test
    public void billingReconnectsWithBackoffAfterAFailedSetupOrADisconnect() {
        GameHost.launch(4096);
        GameHost.setOnline(false);
        PlatformHelper.initPlatform("player-1");
        GameHost.idle();
        // Setup fails offline at once, and the first retry, 1000 ms later, fails too, because the
        // network comes back only after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        GameHost.setOnline(true);
        // The next retry waits twice as long: after 1999 of the 2000 ms nothing has happened, and
        // one more ms connects and localizes the prices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(6, count("nativePriceLocalize("));

        calls.clear();
        // A disconnect after a successful connection retries after 1000 ms again, so the delay
        // starts over from its first step.
        BillingDataSource.getInstance(null, null, null).onBillingServiceDisconnected();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(6, count("nativePriceLocalize("));
    }
}
