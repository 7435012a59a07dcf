/*
 * Serves as a runnable walkthrough, not a check: it makes the native game's first calls in order,
 * idles once, then prints ShadowPlatformHelper's recorded calls and asserts nothing.
 */
package org.pelnonor.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app on a 4 GB device, makes the native game's opening calls through
 * PlatformHelper and prints each callback that comes back to the game. Run it with
 * mvn -B -ntp test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        GameHost.launch(4096);
        PlatformHelper.initPlatform("player-1");
        PlatformHelper.setupFCM();
        PlatformHelper.checkInternetConnection();
        PlatformHelper.reloadAds(1);
        PlatformHelper.reloadAds(2);
        // A single idle after all the calls, so the printout includes callbacks queued by every
        // one of them.
        GameHost.idle();
        System.out.println("Callbacks to the native game:");
        for (String call : ShadowPlatformHelper.calls) {
            System.out.println("  " + call);
        }
    }
}
