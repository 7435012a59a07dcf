/*
 * Robolectric tests of the two account flows that PlatformHelper starts: sign-in through
 * SignInAuthActivity and account switch through LinkActivity. Each test launches the game, starts
 * a flow, runs the started activity with runStartedActivity and checks what ShadowPlatformHelper
 * recorded. It then replays a result under the same intent and expects no further callback. The
 * sign-in test also buys a product and checks which user the purchase request names.
 */
package org.pelnonor.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.pelnonor.cpp.ShadowPlatformHelper.calls;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;
import com.pelnonor.herocard.LinkActivity;
import com.pelnonor.herocard.SignInAuthActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Runs the activity that the game's activity started for a result, and hands the result back. */
    private static Intent runStartedActivity(AppActivity game, Class<? extends Activity> expected) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, started.intent).setup().get();
        GameHost.idle();
        assertTrue(activity.isFinishing());
        shadowOf(game).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return started.intent;
    }

    @Test
    public void signInAuthReportsTheUserWhoseIdTheServerThenReceives() throws Exception {
        AppActivity game = GameHost.launch(4096).get();
        PlatformHelper.signInAuth();
        Intent intent = runStartedActivity(game, SignInAuthActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The sign-in must be the only recorded call, carrying the new user's uid.
        assertEquals("[nativeCompleteSignInAuth(0, " + uid + ")]", calls.toString());

        calls.clear();
        // A second, cancelled result for the same intent must send nothing to native code.
        shadowOf(game).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(calls.isEmpty());

        PlatformHelper.initPlatform("player-1");
        PlatformHelper.setGameLoading(false);
        // The store pays only under this answer. The billing stub posts its replies to the main
        // looper, so an idle follows each step.
        BillingClient.setPurchaseAnswer(Purchase.PurchaseState.PURCHASED);
        GameHost.idle();
        PlatformHelper.buyProduct("pelnonor.afkmonster.gem2");
        GameHost.idle();
        // The purchase request that reaches the server must carry the signed-in uid as auth.
        assertEquals(uid, ((JSONObject) FirebaseFunctions.getLastRequest()).getString("auth"));
    }

    @Test
    public void showAuthSwitchesToAnotherAccount() {
        AppActivity game = GameHost.launch(4096).get();
        FirebaseAuth.getInstance().signInAnonymously();
        String before = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PlatformHelper.showAuth();
        Intent intent = runStartedActivity(game, LinkActivity.class);
        assertEquals("[nativeCompleteSwitchAccount()]", calls.toString());
        // The auth stub makes a new random uid on every sign-in, so a changed uid shows that
        // another account is now current.
        assertNotEquals(before, FirebaseAuth.getInstance().getCurrentUser().getUid());

        calls.clear();
        // An OK result that carries an ERROR_CODE extra, replayed for the same intent, must also
        // send nothing.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("ERROR_CODE", 1));
        assertTrue(calls.isEmpty());
    }
}
