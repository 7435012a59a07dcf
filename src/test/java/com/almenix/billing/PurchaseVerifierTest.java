/*
 * Tests PurchaseVerifier through its listener and its failed flag. Each check builds a new
 * verifier, records every verdict the listener gets in one shared list, and idles the main looper
 * so that asynchronous answers arrive before the asserts. The listener is expected to fire only
 * when a verification request was answered.
 */
package com.almenix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnonor.cpp.GameHost;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVerifierTest {

    private static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgWlqIA2JVOi729sE+sEfmwI/gRYHptvgeeh5aqhNUXk0Wr3cbxr3jriIcM7qdJvFEqiiDTq0XKEJ0EHIxIekXdJWAhnaMZWjWGYsz5891llztwTU0b7H6qv31Bj6U0l9V/QY28rfqUE7yllHBxgx5zL43lrKGLh2UtdDnFNLp/xZ07qeE0YPHdIdpakztL8K8WhJyQvrDrHBXiT97WmQeUVMOPxUgDCtB06f2IGZvCpuk5X25fxd6+/+rbIf/py8NKfEt1OZwrQsSwbA4QaAj/nzCSY6LjY1W+vwBy52Q/AlV3HnMvUzPUGGuavu2G0Je9A2lfVXYMLg82CnmJpHiwIDAQAB";
    private static final String DATA = "{\"orderId\":\"GPA.1\",\"productId\":\"pelnonor.afkmonster.gem1\",\"purchaseToken\":\"t1\"}";

    /**
     * Shared across the verify calls in one test, so an empty list proves that no call reached the
     * listener.
     */
    private final List<Boolean> verdicts = new ArrayList<>();

    private PurchaseVerifier verify(String key, String data, String signature) {
        PurchaseVerifier verifier = new PurchaseVerifier();
        verifier.listener = (purchase, valid) -> verdicts.add(valid);
        verifier.verify(key, data, signature);
        GameHost.idle();
        return verifier;
    }

    @Test
    public void verifyCallsTheListenerOnlyForAnAnswerFromTheServer() {
        // Each of these calls leaves one input empty, and none of them may reach the listener.
        verify("", DATA, "c2ln");
        verify(KEY, "", "c2ln");
        verify(KEY, DATA, "");
        assertTrue(verdicts.isEmpty());

        GameHost.setOnline(false);
        // Offline the request gets no answer, so the verifier sets failed and the listener stays
        // silent.
        assertTrue(verify(KEY, DATA, "c2ln").failed);
        assertTrue(verdicts.isEmpty());

        GameHost.setOnline(true);
        PurchaseVerifier answered = verify(KEY, DATA, "c2ln");
        assertFalse(answered.failed);
        // Online an answer arrives and is a rejection, recorded as a single false.
        assertEquals("[false]", verdicts.toString());
    }

    @Test
    public void decodePublicKeyRejectsAMalformedKey() throws Exception {
        assertNotNull(new PurchaseVerifier().decodePublicKey(KEY));
        // A string that does not parse as a key must raise IOException instead of returning a
        // result.
        assertThrows(IOException.class, () -> new PurchaseVerifier().decodePublicKey("AAAA"));
    }
}
