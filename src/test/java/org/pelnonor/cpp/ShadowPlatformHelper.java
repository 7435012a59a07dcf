/*
 * Records, in call order, every callback that Java code makes into PlatformHelper's native
 * methods, so tests can check them without native code. Robolectric runs each @Implementation
 * method in place of the PlatformHelper method with the same name and parameters. Each one hands
 * its name and arguments to record, which appends one formatted string to the static calls list.
 * Tests read that list directly or through count, and they must empty it themselves.
 */
package org.pelnonor.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native game: records each callback that the Java side makes into it, as
 * "name(arg, arg)". Registered for every test in robolectric.properties.
 */
@Implements(PlatformHelper.class)
public class ShadowPlatformHelper {

    /**
     * Static and never emptied here, so a test that compares the whole list depends on it being
     * clear before the calls it checks.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Builds name(arg1, arg2) with ", " between arguments and each argument printed by
     * StringBuilder.append(Object), so null prints as null: record("nativeHasRewardVideo", true,
     * 3) gives nativeHasRewardVideo(true, 3), and a call with no arguments gives
     * nativeCallbackBanned().
     */
    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    /** How many recorded callbacks start with prefix. */
    public static int count(String prefix) {
        // A plain prefix match, so a short prefix can cover several callbacks: "nativeHas" counts
        // both nativeHasInternetConnection and nativeHasRewardVideo, while
        // "nativeHasRewardVideo(true" counts only reports of an available ad.
        return (int) calls.stream().filter(call -> call.startsWith(prefix)).count();
    }

    @Implementation
    protected static void nativeReceiveTokenFCM(int result, String token) {
        record("nativeReceiveTokenFCM", result, token);
    }

    @Implementation
    protected static void nativePriceLocalize(String productId, String priceLocalize) {
        record("nativePriceLocalize", productId, priceLocalize);
    }

    @Implementation
    protected static void nativeGoogleCredit(String orderId, String orderToken, String productId) {
        record("nativeGoogleCredit", orderId, orderToken, productId);
    }

    @Implementation
    protected static void nativeGoogleCreditFail() {
        record("nativeGoogleCreditFail");
    }

    @Implementation
    protected static void nativeSavePackage(String packageName, String path) {
        record("nativeSavePackage", packageName, path);
    }

    @Implementation
    protected static void nativeCompleteCheckInternetConnection(boolean ok) {
        record("nativeCompleteCheckInternetConnection", ok);
    }

    @Implementation
    protected static void nativeHasInternetConnection(boolean ok) {
        record("nativeHasInternetConnection", ok);
    }

    @Implementation
    protected static void nativeCallbackBanned() {
        record("nativeCallbackBanned");
    }

    @Implementation
    protected static void nativeCallbackServerMaintaining() {
        record("nativeCallbackServerMaintaining");
    }

    @Implementation
    protected static void nativeCallbackDeviceOnline(boolean ok) {
        record("nativeCallbackDeviceOnline", ok);
    }

    @Implementation
    protected static void nativeRewarded(int id) {
        record("nativeRewarded", id);
    }

    @Implementation
    protected static void nativeResetRewardVideo(int id) {
        record("nativeResetRewardVideo", id);
    }

    @Implementation
    protected static void nativeHasRewardVideo(boolean ok, int id) {
        record("nativeHasRewardVideo", ok, id);
    }

    @Implementation
    protected static void nativeCompleteSignInAuth(int type, String param) {
        record("nativeCompleteSignInAuth", type, param);
    }

    @Implementation
    protected static void nativeCompleteSwitchAccount() {
        record("nativeCompleteSwitchAccount");
    }
}
