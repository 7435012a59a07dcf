/*
 * Drives the app for the Robolectric tests. launch resets the fake store, and restart then
 * rebuilds per-process state and starts AppActivity. idle, setOnline and the reflection helpers
 * let tests run the main looper, switch connectivity and reach private statics. All of this state
 * lives in statics, so each test calls launch or restart first to clear what earlier tests left.
 */
package org.pelnonor.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.almenix.billing.BillingDataSource;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part, for GameStart and the tests: starts the launcher activity from the manifest as
 * Android starts the app, on a device with the given RAM, and runs what is posted to the main
 * thread.
 */
public final class GameHost {

    /**
     * Holds the last real active network, so that setOnline(true) can restore it after
     * setOnline(false) set it to null. It stays null until setOnline first sees a network.
     */
    private static NetworkInfo onlineNetwork = null;

    /** A new device: an unpaid store that owns nothing, and no callbacks heard yet. */
    public static ActivityController<AppActivity> launch(long totalMemoryMb) {
        ((Map<?, ?>) getStatic(BillingClient.class, "ownedPurchases")).clear();
        BillingClient.setPurchaseAnswer(Purchase.PurchaseState.UNSPECIFIED_STATE);
        return restart(totalMemoryMb);
    }

    /** The app starts again in a new process; the store keeps what the user owns. */
    public static ActivityController<AppActivity> restart(long totalMemoryMb) {
        ShadowPlatformHelper.calls.clear();
        // Dropping the BillingDataSource singleton makes the next getInstance build a new one, as
        // a new process would.
        setStatic(BillingDataSource.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Converts megabytes to bytes: 4096 MB gives 4096 × 1048576 = 4294967296 bytes.
        memoryInfo.totalMem = totalMemoryMb * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the test if the manifest's launcher activity is not AppActivity.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible before returning the
        // controller.
        return Robolectric.buildActivity(AppActivity.class, launch).setup();
    }

    public static void idle() {
        // Runs every task already due on the main looper, while delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            onlineNetwork = connectivityManager.getActiveNetworkInfo();
        }
        // Offline is modelled as having no active network at all.
        shadowOf(connectivityManager).setActiveNetworkInfo(online ? onlineNetwork : null);
    }

    public static Object getStatic(Class<?> type, String name) {
        try {
            // getDeclaredField finds only fields declared on that exact class, and any reflection
            // failure becomes an AssertionError so that a missing field fails the test.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
