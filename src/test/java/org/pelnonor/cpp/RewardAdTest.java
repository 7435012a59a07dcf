/*
 * Tests rewarded-ad slots through PlatformHelper. Each test starts a device with a given RAM size
 * and checks the nativeHasRewardVideo, nativeResetRewardVideo and nativeRewarded callbacks
 * recorded in calls.
 */
package org.pelnonor.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelnonor.cpp.ShadowPlatformHelper.calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private static void startOnDevice(long totalMemoryMb) {
        GameHost.launch(totalMemoryMb);
        PlatformHelper.initPlatform("player-1");
        GameHost.idle();
        calls.clear();
    }

    @Test
    public void reloadAdsLoadsEachSlotOnce() {
        startOnDevice(2001);
        PlatformHelper.reloadAds(1);
        // A second request for a slot that is already loading adds nothing, and slot 3 gets no
        // callback.
        PlatformHelper.reloadAds(1);
        PlatformHelper.reloadAds(2);
        PlatformHelper.reloadAds(3);
        GameHost.idle();
        assertEquals("[nativeHasRewardVideo(true, 1), nativeHasRewardVideo(true, 2)]", calls.toString());

        // A slot that is already loaded is not loaded again.
        PlatformHelper.reloadAds(1);
        GameHost.idle();
        assertEquals(2, calls.size());
    }

    @Test
    public void aFailedLoadResetsTheSlotAndSmallDevicesLoadNothing() {
        startOnDevice(4096);
        GameHost.setOnline(false);
        // A load that fails offline resets the slot.
        PlatformHelper.reloadAds(2);
        GameHost.idle();
        assertEquals("[nativeResetRewardVideo(2)]", calls.toString());

        // 1500 MB loads nothing where 2001 MB did, so the RAM limit lies between the two.
        startOnDevice(1500);
        GameHost.setOnline(true);
        PlatformHelper.reloadAds(1);
        GameHost.idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void showRewardVideoRewardsOnceAndTheSlotLoadsAgain() {
        startOnDevice(4096);
        PlatformHelper.reloadAds(1);
        GameHost.idle();
        calls.clear();
        PlatformHelper.showRewardVideo(1);
        // Showing is synchronous. The second show of slot 1 finds it already used, and slot 2 was
        // never loaded, so neither adds a call.
        PlatformHelper.showRewardVideo(1);
        PlatformHelper.showRewardVideo(2);
        assertEquals("[nativeRewarded(1), nativeResetRewardVideo(1)]", calls.toString());

        PlatformHelper.reloadAds(1);
        GameHost.idle();
        // Index 2 comes after the two show callbacks: a slot that has been shown can be loaded
        // again.
        assertEquals("nativeHasRewardVideo(true, 1)", calls.get(2));
    }
}
