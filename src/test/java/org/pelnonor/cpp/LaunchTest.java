/*
 * Tests what AppActivity sets up at launch and how PlatformHelper uses it: screen orientation, the
 * sContext static, how long the connectivity receiver lives, the validated-network check, the
 * country code and the outside links. Callbacks to the game are read from
 * ShadowPlatformHelper.calls, which is cleared before each step whose output is checked.
 */
package org.pelnonor.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.pelnonor.cpp.ShadowPlatformHelper.calls;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Sends the system connectivity broadcast and idles, so registered receivers run before the
     * caller checks calls.
     */
    private static void broadcastConnectivityChange() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameHost.idle();
    }

    @Test
    public void taskRootSetsUpTheGameAndHearsConnectivityUntilDestroyed() {
        ActivityController<AppActivity> controller = GameHost.launch(4096);
        AppActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The task-root activity stores itself as PlatformHelper's context.
        assertSame(activity, GameHost.getStatic(PlatformHelper.class, "sContext"));

        calls.clear();
        // The starting network is connected, so the receiver reports true.
        broadcastConnectivityChange();
        assertEquals("[nativeHasInternetConnection(true)]", calls.toString());
        GameHost.setOnline(false);
        calls.clear();
        broadcastConnectivityChange();
        assertEquals("[nativeHasInternetConnection(false)]", calls.toString());

        // After destroy the receiver is expected to be unregistered, so the next broadcast records
        // nothing.
        controller.destroy();
        calls.clear();
        broadcastConnectivityChange();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anActivityThatIsNotTaskRootSetsUpNothing() {
        // Cleared first, so that the assertNull below shows this activity left it unset and does
        // not see a value from an earlier launch.
        GameHost.setStatic(PlatformHelper.class, "sContext", null);
        calls.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Marking the activity as not the task root before setup is what makes it skip the game
        // setup.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();

        // An unspecified orientation shows that the landscape request was skipped too.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());
        assertNull(GameHost.getStatic(PlatformHelper.class, "sContext"));
        broadcastConnectivityChange();
        assertTrue(calls.isEmpty());
        // Its receiver was never registered, and destroying it does not throw.
        controller.destroy();
    }

    @Test
    public void checkInternetConnectionReportsWhetherTheNetworkIsValidated() {
        GameHost.launch(4096);
        PlatformHelper.checkInternetConnection();
        // Being connected is not enough: without the VALIDATED capability the check reports false,
        // and it answers synchronously, with no idle.
        assertEquals("[nativeCompleteCheckInternetConnection(false)]", calls.toString());

        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Adding VALIDATED to the active network's capabilities turns the answer to true.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        calls.clear();
        PlatformHelper.checkInternetConnection();
        assertEquals("[nativeCompleteCheckInternetConnection(true)]", calls.toString());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void getCountryCodeAnswersTheLocalesCountry() {
        GameHost.launch(4096);
        // The fr-rFR qualifier sets the locale, and its country is FR.
        assertEquals("FR", PlatformHelper.getCountryCode());
    }

    @Test
    public void outsideLinksOpenTheStoreAndTheFanpage() {
        AppActivity activity = GameHost.launch(4096).get();
        PlatformHelper.gotoStore();
        // getNextStartedActivity also removes the intent it returns, so each later read sees only
        // the next started activity.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.catarmy", store.getDataString());

        // Without the app installed, the fanpage opens as a web page.
        PlatformHelper.viewFanpage();
        assertEquals("https://www.facebook.com/examplegame", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Once a package named com.facebook.katana is present, the page opens through that app's
        // own URI scheme instead.
        PlatformHelper.viewFanpage();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/000000000000000", page.getDataString());

        // Without a store app, the listing opens in a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, only intents that resolve can start; the store URI has no
        // handler, so the web intent registered here is the one that opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.catarmy"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        PlatformHelper.gotoStore();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
