/*
 * Game activity that turns requests from its public methods into Android, Firestore, messaging,
 * billing and rewarded-ad work, and reports outcomes back through PlatformHelper.native* calls.
 * Most public methods post their work with runOnUiThread, so the shared fields are changed on the
 * main thread. Firestore paths all start at a collection named by the caller's version string, and
 * the device, ban and maintenance listeners are each replaced on re-registration and removed in
 * onDestroy. initializeSdks must run before purchaseItem; it sets up billing once and measures
 * memory, and that figure gates Mobile Ads init and every rewarded-ad load. Two ad slots, 1 and 2,
 * each pair a loaded ad with a loading flag.
 */
package org.pelnonor.cpp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almenix.billing.BillingDataSource;
import com.pelnonor.herocard.LinkActivity;
import com.pelnonor.herocard.SignInAuthActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set only when onCreate gets past the task-root check; the runnables, launchers, ads and
     * billing use it as their Context, so they depend on that having happened.
     */
    private static AppActivity instance;

    /**
     * Passed together with gemProductIdsAlt to BillingDataSource.getInstance in initializeSdks;
     * both arrays hold the same six ids.
     */
    static final String[] gemProductIds =
            {
                    "pelnonor.afkmonster.gem1",
                    "pelnonor.afkmonster.gem2",
                    "pelnonor.afkmonster.gem3",
                    "pelnonor.afkmonster.gem4",
                    "pelnonor.afkmonster.gem5",
                    "pelnonor.afkmonster.gem6",
            };
    static final String[] gemProductIdsAlt =
            {
                    "pelnonor.afkmonster.gem1",
                    "pelnonor.afkmonster.gem2",
                    "pelnonor.afkmonster.gem3",
                    "pelnonor.afkmonster.gem4",
                    "pelnonor.afkmonster.gem5",
                    "pelnonor.afkmonster.gem6",
            };
    /**
     * Chooses which ad unit ids requestRewardAd hands to loadRewardAd.
     */
    private boolean useProductionAds = true;
    /**
     * Holds the first 20 characters of the messaging token and names this device's document under
     * Devices. The device query and the devices listener read it when their results arrive, so
     * they use the latest value set, not the value at registration.
     */
    private String deviceToken = "";
    /**
     * Each listener field holds one registration or null; the method that sets it removes the old
     * one first.
     */
    private ListenerRegistration devicesListener = null;
    private ListenerRegistration bansListener = null;
    private ListenerRegistration versionListener = null;
    public static String userId = "";
    private BillingDataSource billingDataSource = null;
    public boolean isGameLoading = true;
    /**
     * True until the first initializeSdks run. It makes billing setup and Mobile Ads init happen
     * once, and it keeps onResume away from billing before that.
     */
    private boolean needsInit = true;
    /**
     * Stays 3000 until initializeSdks measures it, so a loadRewardAd call made before then treats
     * the device as above 2000 MB and always loads.
     */
    private long totalMemoryMb = 3000;
    private BroadcastReceiver networkReceiver;
    /**
     * A slot's ad is non-null from onAdLoaded until that ad is dismissed or fails to show. Its
     * loading flag is true only while a load is pending, and requestRewardAd loads a slot only
     * when both are clear.
     */
    private RewardedAd rewardAd1 = null;
    private RewardedAd rewardAd2 = null;
    private boolean rewardAd1Loading = false;
    private boolean rewardAd2Loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // Only the task's root activity sets up the game
        if (!isTaskRoot()) {
            // Returning here leaves instance unset and sets no orientation, and no network
            // receiver is created or registered.
            return;
        }
        instance = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        PlatformHelper.init(this);

        // The receiver is registered last; onDestroy unregisters it through
        // unregisterNetworkReceiver.
        networkReceiver = new NetworkChangeReceiver();
        registerNetworkReceiver();
    }

    public void ignoreCallback(String event, String value, String code) {
    }

    //region Override external activity
    ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer, which runs during construction, before the
                // activity starts, as AndroidX requires. Only RESULT_OK is reported: ERROR_CODE
                // defaults to 1 when the extra is absent and goes to the game with ERROR_MESSAGE,
                // while a cancelled or other result reports nothing.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        PlatformHelper.nativeCompleteSignInAuth(data.getIntExtra("ERROR_CODE", 1), data.getStringExtra("ERROR_MESSAGE"));
                    }
                }
            });

    /**
     * The sign-in outcome arrives later through the signInLauncher callback, not as a return
     * value.
     */
    public void openSignInActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(instance, SignInAuthActivity.class);
                signInLauncher.launch(intent);
            }
        });
    }

    ActivityResultLauncher<Intent> linkLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // The game hears back only for RESULT_OK with ERROR_CODE 0. A missing extra reads
                // as 1 and, like any other code or a non-OK result, sends nothing.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        int errorCode = data.getIntExtra("ERROR_CODE", 1);
                        String errorMessage = data.getStringExtra("ERROR_MESSAGE");
                        if (errorCode == 0) {
                            PlatformHelper.nativeCompleteSwitchAccount();
                        }
                    }
                }
            });

    /**
     * The launch is posted to the UI thread, and linkLauncher's callback handles the result.
     */
    public void openLinkActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(instance, LinkActivity.class);
                linkLauncher.launch(intent);
            }
        });
    }
    //endregion

    //region Override default activity control
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing each Firestore registration stops its callbacks once the activity is destroyed.
        // Nulling the field lets a later listen call start fresh.
        if (devicesListener != null)
        {
            devicesListener.remove();
            devicesListener = null;
        }
        if (bansListener != null)
        {
            bansListener.remove();
            bansListener = null;
        }
        if (versionListener != null)
        {
            versionListener.remove();
            versionListener = null;
        }
        // Tolerates a receiver that was never registered.
        unregisterNetworkReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Billing is resumed only after initializeSdks has run once, because billingDataSource is
        // null before then.
        if (!needsInit && billingDataSource != null) {
            billingDataSource.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region setup
    public void setGameLoading(boolean isLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When loading ends, billing gets the same onResume call that the activity's
                // onResume makes, so it resumes once the game is ready even if no activity resume
                // follows.
                isGameLoading = isLoading;
                Log.d("AFK MONSTER", "isGameLoading:" + isGameLoading);
                if (!isGameLoading && billingDataSource != null) {
                    billingDataSource.onResume();
                }
            }
        });
    }

    public void checkInternetConnection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isNetworkConnected = false;
                // On API 23 and up, the result is true only when the active network reports
                // NET_CAPABILITY_VALIDATED, and null capabilities give false. Below 23, any active
                // network counts as connected.
                if (Build.VERSION.SDK_INT >= 23) {
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    NetworkCapabilities capabilities = null;
                    if (Build.VERSION.SDK_INT >= 21)
                        capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    isNetworkConnected = Build.VERSION.SDK_INT < 21 || (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                } else {
                    isNetworkConnected = connectivityManager.getActiveNetworkInfo() != null;
                }
                // The result is always sent to the game, whether it is true or false.
                PlatformHelper.nativeCompleteCheckInternetConnection(isNetworkConnected);
            }
        });
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example below API 23, where registerNetworkReceiver registers nothing. The exception is
     * logged and ignored.
     */
    protected void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkReceiver() {
        // Both branches register the same CONNECTIVITY_ACTION filter; below API 23 no receiver is
        // registered at all.
        if (Build.VERSION.SDK_INT >= 24) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= 23) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void fetchPushToken() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                // A failure reports code 1 with an empty token, and success
                                // reports code 0 with the full token.
                                if (!task.isSuccessful()) {
                                    Log.w("AFK MONSTER", "Fetching FCM registration token failed", task.getException());
                                    PlatformHelper.nativeReceiveTokenFCM(1, "");
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();
                                // Only the first 20 characters are kept, the same cut
                                // setDeviceOnline makes for the Devices document id. A token
                                // shorter than 20 characters throws
                                // StringIndexOutOfBoundsException here, before the game is told.
                                deviceToken = token.substring(0, 20);

                                // Log without the token itself and hand it to the game
                                Log.d("deviceToken: ", "received");
                                PlatformHelper.nativeReceiveTokenFCM(0, token);

                                // Devices below Android 8.0 (API 26) join topic "transparent" and
                                // all others join "normal"; the subscription result is ignored.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    FirebaseMessaging.getInstance().subscribeToTopic("transparent")
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {}
                                            });
                                }
                                else {
                                    FirebaseMessaging.getInstance().subscribeToTopic("normal")
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {}
                                            });
                                }
                            }
                        });
            }
        });
    }
    //endregion

    //region Firebase
    public void setDeviceOnline(String token, String uid, String version) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's token replaces deviceToken and is cut to 20 characters the same way
                // as in fetchPushToken.
                deviceToken = token.substring(0, 20);

                FirebaseFirestore db = FirebaseFirestore.getInstance();
                Map<String, Object> onlineFields = new HashMap<>();
                onlineFields.put("IsOnline", true);
                // A merge set writes only IsOnline, creates the document if it is missing and
                // leaves its other fields untouched.
                db.collection(version)
                        .document("Data")
                        .collection("Users")
                        .document(uid)
                        .collection("Devices")
                        .document(deviceToken)
                        .set(onlineFields, SetOptions.merge());

                Map<String, Object> offlineFields = new HashMap<>();
                offlineFields.put("IsOnline", false);
                // Every Devices document whose id differs from deviceToken at callback time is set
                // to IsOnline false. For example, if devices A and B share a uid and B calls this,
                // A's document turns false, and A's devices listener passes that to its game as a
                // MODIFIED change.
                db.collection(version)
                        .document("Data")
                        .collection("Users")
                        .document(uid)
                        .collection("Devices")
                        .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                String id = document.getId();
                                if (!id.equals(deviceToken)) {
                                    db.collection(version)
                                            .document("Data")
                                            .collection("Users")
                                            .document(uid)
                                            .collection("Devices")
                                            .document(id)
                                            .set(offlineFields, SetOptions.merge());
                                }
                            }
                        } else {
                            Log.d("AFK MONSTER", "Error getting documents: ", task.getException());
                        }
                    }
                });

                // Removing the old registration first keeps one devices listener, even when
                // version or uid changes between calls.
                if (devicesListener != null) {
                    devicesListener.remove();
                    devicesListener = null;
                }

                listenDevices(version, uid);
            }
        });
    }

    /**
     * Runs on the UI thread inside setDeviceOnline, after the previous registration was removed.
     */
    private void listenDevices(String version, String uid) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final CollectionReference collection = db.collection(version)
                .document("Data")
                .collection("Users")
                .document(uid)
                .collection("Devices");

        devicesListener = collection.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value,
                                @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w("AFK MONSTER", "listen:error", e);
                    return;
                }
                // Only MODIFIED changes to the document whose id equals deviceToken reach the
                // game; added and removed documents are ignored. IsOnline is turned into text and
                // parsed, so Boolean true or the string "true" in any case gives true, and any
                // other value gives false.
                for (DocumentChange dc : value.getDocumentChanges()) {
                    switch (dc.getType()) {
                        case ADDED:
                            break;
                        case MODIFIED:
                            String id = dc.getDocument().getId();
                            if (id.equals(deviceToken)) {
                                Map<String, Object> data = dc.getDocument().getData();
                                if (data.containsKey("IsOnline")) {
                                    PlatformHelper.nativeCallbackDeviceOnline(Boolean.parseBoolean(data.get("IsOnline").toString()));
                                }
                            }
                            break;
                        case REMOVED:
                            break;
                    }
                }
            }
        });
    }

    public void listenBans(String version, String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                final DocumentReference docRef = db.collection(version)
                        .document("Data")
                        .collection("Bans")
                        .document(uid);

                if (bansListener != null) {
                    bansListener.remove();
                    bansListener = null;
                }

                // A ban is signalled by the document Bans/<uid> simply existing; its fields are
                // logged but not inspected.
                bansListener = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot,
                                        @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            Log.w("AFK MONSTER", "Listen failed.", e);
                            return;
                        }

                        if (snapshot != null && snapshot.exists()) {
                            boolean fromCache = snapshot.getMetadata().isFromCache();
                            // Snapshots served from the local cache are skipped, so the game is
                            // told only of server data. Every later server snapshot while the
                            // document exists calls nativeCallbackBanned again.
                            if (!fromCache) {
                                Log.d("AFK MONSTER", "Current data: " + snapshot.getData());
                                PlatformHelper.nativeCallbackBanned();
                            }
                        } else {
                            // A missing document reports nothing, so the game gets no callback
                            // when a ban document is deleted.
                            Log.d("AFK MONSTER", "Current data: null");
                        }
                    }
                });
            }
        });
    }

    public void listenVersion(String version) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                final DocumentReference docRef = db.collection(version)
                        .document("VersionManager")
                        .collection("Function")
                        .document("checkVersionCodeGameAndServer");

                if (versionListener != null) {
                    versionListener.remove();
                    versionListener = null;
                }

                versionListener = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot,
                                        @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            Log.w("AFK MONSTER", "Listen failed.", e);
                            return;
                        }

                        if (snapshot != null && snapshot.exists()) {
                            boolean fromCache = snapshot.getMetadata().isFromCache();
                            if (!fromCache) {
                                Log.d("AFK MONSTER", "Current data: " + snapshot.getData());
                                Map<String, Object> data = snapshot.getData();
                                // Maintenance is reported only when IsMaintainServer parses as
                                // true. False, a missing field or a cached snapshot sends nothing,
                                // so the game gets no signal when maintenance ends.
                                if (data.containsKey("IsMaintainServer")) {
                                    if (Boolean.parseBoolean(data.get("IsMaintainServer").toString())) {
                                        PlatformHelper.nativeCallbackServerMaintaining();
                                    }
                                }
                            }
                        } else {
                            Log.d("AFK MONSTER", "Current data: null");
                        }
                    }
                });
            }
        });
    }
    //endregion

    //region IAP
    public void initializeSdks(String uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userId is updated on every call, but the block below runs only on the first.
                userId = uid;

                if (needsInit) {
                    needsInit = false;

                    // purchaseItem and both billing resume calls rely on this instance existing.
                    billingDataSource = BillingDataSource.getInstance(instance, gemProductIds, gemProductIdsAlt);

                    // Initialize the Mobile Ads SDK.
                    totalMemoryMb = getTotalMemoryMb();
                    // The memory figure is kept for loadRewardAd. Mobile Ads is initialized only
                    // above 1500 MB, which is the same floor below which loadRewardAd never loads.
                    if (totalMemoryMb > 1500) {
                        MobileAds.initialize(instance, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });
                    }
                }
            }
        });
    }

    public void purchaseItem(String productId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initializeSdks must have run first, or billingDataSource is still null here.
                billingDataSource.launchBillingFlow(instance, productId);
            }
        });
    }

    public void localizePrice(String productId, String price) {
        // Unlike most methods, this one does not post to the UI thread; it calls PlatformHelper on
        // the caller's thread.
        PlatformHelper.nativePriceLocalize(productId, price);
    }
    //endregion

    //region Ad
    public void preloadRewardAd(int adIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestRewardAd(adIndex);
            }
        });
    }

    private void requestRewardAd(int adIndex) {
        // The SDK check splits into two branches that make the same choice. Either way, slot 1 or
        // 2 starts a load only when it holds no ad and has no load pending, and any other index
        // does nothing.
        if (useProductionAds && Build.VERSION.SDK_INT > 20) {
            if (adIndex == 1) {
                if (rewardAd1 == null && !rewardAd1Loading) {
                    loadRewardAd("YOUR_REWARDED_AD_UNIT_ID_1", adIndex);
                }
            }
            else if (adIndex == 2) {
                if (rewardAd2 == null && !rewardAd2Loading) {
                    loadRewardAd("YOUR_REWARDED_AD_UNIT_ID_2", adIndex);
                }
            }
        }

        if (useProductionAds && Build.VERSION.SDK_INT <= 20) {
            if (adIndex == 1) {
                if (rewardAd1 == null && !rewardAd1Loading) {
                    loadRewardAd("YOUR_REWARDED_AD_UNIT_ID_1", adIndex);
                }
            }
            else if (adIndex == 2) {
                if (rewardAd2 == null && !rewardAd2Loading) {
                    loadRewardAd("YOUR_REWARDED_AD_UNIT_ID_2", adIndex);
                }
            }
        }

        if (!useProductionAds) {
            if (adIndex == 1) {
                if (rewardAd1 == null && !rewardAd1Loading) {
                    loadRewardAd("ca-app-pub-3940256099942544/5224354917", adIndex);
                }
            }
            else if (adIndex == 2) {
                if (rewardAd2 == null && !rewardAd2Loading) {
                    loadRewardAd("ca-app-pub-3940256099942544/5224354917", adIndex);
                }
            }
        }
    }

    /**
     * Being public, it can be called directly, which skips requestRewardAd's check on the slot's
     * ad and loading flag.
     */
    public void loadRewardAd(String adUnitId, int adIndex) {
        boolean shouldLoad = false;
        // Above 2000 MB every call loads, from 1501 to 2000 MB nextInt(2) == 1 passes about half
        // the time, and at 1500 MB or less nothing loads. For example, with 1800 MB a call draws 0
        // or 1 and loads only on 1. A skipped call sends neither nativeHasRewardVideo nor
        // nativeResetRewardVideo.
        if (totalMemoryMb > 2000) {
            shouldLoad = true;
        }
        else if (totalMemoryMb > 1500) {
            shouldLoad = new Random().nextInt(2) == 1;
        }

        if (!shouldLoad) {
            return;
        }

        if (adIndex == 1) {
            // The flag is set before RewardedAd.load, so requestRewardAd will not start a second
            // load for this slot while the callback is pending.
            rewardAd1Loading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(instance, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardAd1 = ad;
                    rewardAd1Loading = false;
                    PlatformHelper.nativeHasRewardVideo(true, adIndex);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A failed load clears both the slot and the flag so the next preload can try
                    // again, and the game is told through nativeResetRewardVideo.
                    rewardAd1 = null;
                    rewardAd1Loading = false;
                    PlatformHelper.nativeResetRewardVideo(adIndex);
                }
            });
        }
        else if (adIndex == 2) {
            rewardAd2Loading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(instance, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardAd2 = ad;
                    rewardAd2Loading = false;
                    PlatformHelper.nativeHasRewardVideo(true, adIndex);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardAd2 = null;
                    rewardAd2Loading = false;
                    PlatformHelper.nativeResetRewardVideo(adIndex);
                }
            });
        }
    }

    public void showRewardAd(int adIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the chosen slot is empty, nothing happens and the game gets no callback.
                if (adIndex == 1) {
                    if (rewardAd1 != null) {
                        // The content callback is set before show. Dismissal or a show failure
                        // then clears the slot and tells the game, so the next preload can load a
                        // fresh ad. The earned-reward listener sends nativeRewarded on its own, so
                        // a completed view produces both nativeRewarded and
                        // nativeResetRewardVideo.
                        rewardAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardAd1 = null;
                                PlatformHelper.nativeResetRewardVideo(adIndex);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                rewardAd1 = null;
                                PlatformHelper.nativeResetRewardVideo(adIndex);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        rewardAd1.show(instance, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                PlatformHelper.nativeRewarded(adIndex);
                            }
                        });
                    }
                } else if (adIndex == 2) {
                    if (rewardAd2 != null) {
                        // Slot 2 follows the same order and rules as slot 1.
                        rewardAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardAd2 = null;
                                PlatformHelper.nativeResetRewardVideo(adIndex);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                rewardAd2 = null;
                                PlatformHelper.nativeResetRewardVideo(adIndex);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        rewardAd2.show(instance, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                PlatformHelper.nativeRewarded(adIndex);
                            }
                        });
                    }
                }
            }
        });
    }
    //endregion

    //region Util
    public String getCountryCode() {
        // Runs on the caller's thread and returns the region of the configuration's locale, which
        // may be empty.
        return getResources().getConfiguration().locale.getCountry();
    }

    public long getTotalMemoryMb() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // totalMem is in bytes, and dividing by 1048576 (1024 × 1024) gives whole mebibytes
        // rounded down: 3,221,225,472 bytes gives 3072.
        return mi.totalMem / 1048576L;
    }

    public void openStoreListing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                try {
                    // try to open market directly
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.catarmy"));
                    // startActivity throws when no app handles the market scheme, which sends
                    // control to the catch and the browser URL. The return keeps a successful
                    // launch from also opening the browser.
                    getContext().startActivity(intent);
                    return;
                } catch (Exception e) {
                    // open URL to Google Play in Web browser
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.catarmy"));
                }
                // If no app can handle the web URL either, startActivity throws. The error is logged
                // and the game is not told.
                try {
                    getContext().startActivity(intent);
                }catch(Exception e){
                    Log.e("AFK MONSTER", e.getMessage());
                }
            }
        });
    }

    public void openFacebookPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                // getPackageInfo throws when that package is not installed, which picks the web
                // page instead. This check only chooses the link, so launching can still fail, and
                // that failure is logged below.
                try {
                    // Check if Facebook is installed
                    // try to open Facebook page directly
                    getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                } catch (Exception e) {
                    // Facebook not installed
                    // open URL to Facebook page in Web browser
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/examplegame"));
                }
                try {
                    getContext().startActivity(intent);
                }catch(Exception e){
                    Log.e("AFK MONSTER", e.getMessage());
                }
            }
        });
    }
    //endregion
}
