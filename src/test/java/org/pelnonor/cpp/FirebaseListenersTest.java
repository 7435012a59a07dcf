/*
 * Tests PlatformHelper's Firebase listeners against Firestore and Messaging. Each test launches a
 * new app, registers listeners, writes documents under a version collection, then checks which
 * native callbacks ShadowPlatformHelper recorded in calls. Each test uses its own version name, so
 * the documents written by one test sit under a different path from another test's listeners.
 */
package org.pelnonor.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelnonor.cpp.ShadowPlatformHelper.calls;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseListenersTest {

    private static final String TOKEN = "deviceTokenOfThisPhone-and-the-rest";

    /**
     * Merging changes only the given field and keeps the rest of the document, and idling then
     * delivers the snapshot events that the write posts to the main thread.
     */
    private static void write(DocumentReference document, String field, Object value) {
        document.set(Collections.singletonMap(field, value), SetOptions.merge());
        GameHost.idle();
    }

    /**
     * Builds the path version/Data/Bans/uid that listenBan is expected to watch, and the two
     * helpers below build the maintenance and device paths the same way.
     */
    private static DocumentReference ban(String version, String uid) {
        return FirebaseFirestore.getInstance().collection(version).document("Data").collection("Bans").document(uid);
    }

    private static DocumentReference maintenance(String version) {
        return FirebaseFirestore.getInstance().collection(version).document("VersionManager").collection("Function").document("checkVersionCodeGameAndServer");
    }

    private static CollectionReference devices(String version, String uid) {
        return FirebaseFirestore.getInstance().collection(version).document("Data").collection("Users").document(uid).collection("Devices");
    }

    @Test
    public void setupFcmHandsTheTokenToTheGameAndSubscribesTheTopic() {
        GameHost.launch(4096);
        PlatformHelper.setupFCM();
        GameHost.idle();
        // The token is read back from FirebaseMessaging, so the expected callback does not need to
        // hard-code it.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("[nativeReceiveTokenFCM(0, " + token + ")]", calls.toString());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("normal"));

        calls.clear();
        GameHost.setOnline(false);
        PlatformHelper.setupFCM();
        GameHost.idle();
        // Offline no token can be fetched, so the game gets error code 1 and an empty token.
        assertEquals("[nativeReceiveTokenFCM(1, )]", calls.toString());
    }

    @Test
    public void listenBanCallsBackOnceABanIsWritten() {
        GameHost.launch(4096);
        PlatformHelper.listenBan("ban-v1", "player-1");
        // Registered twice for the same player, yet the single write below must produce exactly
        // one callback.
        PlatformHelper.listenBan("ban-v1", "player-1");
        GameHost.idle();
        // No ban document exists yet, and its absence does not count as a ban.
        assertTrue(calls.isEmpty());

        write(ban("ban-v1", "player-1"), "Reason", "cheating");
        assertEquals("[nativeCallbackBanned()]", calls.toString());
    }

    @Test
    public void listenServerMaintainCallsBackOnlyWhenMaintaining() {
        GameHost.launch(4096);
        PlatformHelper.listenServerMaintain("maintain-v1");
        GameHost.idle();
        write(maintenance("maintain-v1"), "IsMaintainServer", false);
        // A maintenance flag of false must produce no callback.
        assertTrue(calls.isEmpty());

        write(maintenance("maintain-v1"), "IsMaintainServer", true);
        assertEquals("[nativeCallbackServerMaintaining()]", calls.toString());
    }

    @Test
    public void updateDeviceOnlineTakesOtherDevicesOfflineAndHearsThisDevice() {
        GameHost.launch(4096);
        // Another device of the same player starts online, so the test can see updateDeviceOnline
        // switch it off.
        write(devices("device-v1", "player-1").document("otherDevice"), "IsOnline", true);
        PlatformHelper.updateDeviceOnline(TOKEN, "player-1", "device-v1");
        GameHost.idle();
        // This device's document id is the first 20 characters of the token, here
        // deviceTokenOfThisPho.
        DocumentReference thisDevice = devices("device-v1", "player-1").document(TOKEN.substring(0, 20));
        Map<String, Boolean> online = new HashMap<>();
        for (QueryDocumentSnapshot device : devices("device-v1", "player-1").get().getResult()) {
            online.put(device.getId(), (Boolean) device.getData().get("IsOnline"));
        }
        // This device is marked online and every other device of the player is marked offline.
        assertEquals("{deviceTokenOfThisPho=true, otherDevice=false}", online.toString());
        assertTrue(calls.isEmpty());

        write(devices("device-v1", "player-1").document("otherDevice"), "IsOnline", true);
        // Changes to other devices are not reported, because only this device's own document is
        // heard.
        assertTrue(calls.isEmpty());
        write(thisDevice, "IsOnline", false);
        // This device being set offline from elsewhere reaches the game as
        // nativeCallbackDeviceOnline(false).
        assertEquals("[nativeCallbackDeviceOnline(false)]", calls.toString());
    }

    @Test
    public void onDestroyRemovesEveryListener() {
        ActivityController<AppActivity> controller = GameHost.launch(4096);
        PlatformHelper.listenBan("destroy-v1", "player-1");
        PlatformHelper.listenServerMaintain("destroy-v1");
        PlatformHelper.updateDeviceOnline(TOKEN, "player-1", "destroy-v1");
        GameHost.idle();
        // Destroying the activity must remove the ban, maintenance and device listeners, so none
        // of the writes below reaches the game.
        controller.destroy();

        write(ban("destroy-v1", "player-1"), "Reason", "cheating");
        write(maintenance("destroy-v1"), "IsMaintainServer", true);
        write(devices("destroy-v1", "player-1").document(TOKEN.substring(0, 20)), "IsOnline", false);
        assertTrue(calls.isEmpty());
    }
}
