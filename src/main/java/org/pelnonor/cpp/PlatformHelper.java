/*
 * Bridges native code and the Android activity through static methods. Java-to-activity calls
 * forward to an AppActivity held in one shared static field, while the native declarations carry
 * results such as tokens, purchases, ad rewards, connectivity and sign-in outcomes back to native
 * code. The field must be set by init before any forwarding call.
 */
package org.pelnonor.cpp;

import android.content.Context;

public class PlatformHelper {

    /**
     * Shared by every forwarding method, each of which casts it to AppActivity, so init must
     * receive an AppActivity or those casts throw ClassCastException.
     */
    private static Context sContext;

    /**
     * A later call replaces the context for all forwarding methods at once; before the first call,
     * sContext is null and forwarding throws NullPointerException.
     */
    public static void init(Context context) {
        sContext = context;
    }

    public static void initPlatform(String uid) {
        ((AppActivity) sContext).initializeSdks(uid);
    }

    public static void setupFCM() {
        ((AppActivity) sContext).fetchPushToken();
    }

    public static void gotoStore() {
        ((AppActivity) sContext).openStoreListing();
    }

    public static void viewFanpage() {
        ((AppActivity) sContext).openFacebookPage();
    }

    /**
     * Declared native, so these are bound through JNI; the native library defining them must be
     * loaded before any Java code invokes one, or an UnsatisfiedLinkError is thrown.
     */
    public static native void nativeNotifyFromPlatform(String eventName, boolean ok);

    public static native void nativeNotifyFromPlatformStringParamter(String eventName, boolean ok, String message);

    public static native void nativeReceiveTokenFCM(int result, String token);

    public static native void nativePriceLocalize(String productId, String priceLocalize);

    public static native void nativeGoogleCredit(String orderId, String orderToken, String productId);

    public static native void nativeGoogleCreditFail();

    public static native void nativeSavePackage(String packageName, String path);

    public static native void nativeCompleteCheckInternetConnection(boolean ok);

    public static native void nativeHasInternetConnection(boolean ok);

    public static native void nativeCallbackBanned();

    public static native void nativeCallbackServerMaintaining();

    public static native void nativeCallbackDeviceOnline(boolean ok);

    public static void checkInternetConnection() {
        ((AppActivity) sContext).checkInternetConnection();
    }

    public static void listenBan(String version, String uid) {
        ((AppActivity) sContext).listenBans(version, uid);
    }

    public static void buyProduct(String id) {
        ((AppActivity) sContext).purchaseItem(id);
    }

    public static void listenServerMaintain(String version) {
        ((AppActivity) sContext).listenVersion(version);
    }

    public static void updateDeviceOnline(String token, String uid, String version) {
        ((AppActivity) sContext).setDeviceOnline(token, uid, version);
    }

    /**
     * Only forwarding method that returns a value, passing back the activity's result unchanged.
     */
    public static String getCountryCode() {
        return ((AppActivity) sContext).getCountryCode();
    }

    // Ads
    public static void reloadAds(int id) {
        ((AppActivity) sContext).preloadRewardAd(id);
    }

    /**
     * These callbacks take an int id of the same kind reloadAds and showRewardVideo pass to the
     * activity.
     */
    public static native void nativeRewarded(int id);

    public static native void nativeResetRewardVideo(int id);

    public static native void nativeHasRewardVideo(boolean ok, int id);

    public static void showRewardVideo(int id) {
        ((AppActivity) sContext).showRewardAd(id);
    }

    public static native void nativeErrorCallFunction(int id, String message);

    public static void setGameLoading(boolean loading) {
        ((AppActivity) sContext).setGameLoading(loading);
    }

    // Auth
    public static void signInAuth() {
        ((AppActivity) sContext).openSignInActivity();
    }

    /**
     * Reports sign-in completion to native code as an error code and message.
     */
    public static native void nativeCompleteSignInAuth(int errorCode, String errorMessage);

    public static native void nativeCompleteSwitchAccount();

    public static void showAuth() {
        ((AppActivity) sContext).openLinkActivity();
    }

}
