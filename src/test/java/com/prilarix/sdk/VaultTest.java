/*
 * Robolectric tests of the mpnd vault through static calls on the shared instance's handle h. They
 * check TOTP values against fixed expected codes and signing with a generated key, verified
 * through the JDK. They also check that values written through one handle are read back by a new
 * mpnd on the same files directory. Last, they check that AuthSession.reset replaces the vault
 * with a working one under a new client id.
 */
package com.prilarix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.auth.AuthSession;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    final long h = mpnd.getInstance().handle;

    @Test
    public void totpFollowsRfc6238() {
        // -1 means that no TOTP secret is set.
        assertEquals(-1, mpnd.totpValue(h, 1));
        mpnd.setTotpSecret(h, "12345678901234567890".getBytes(StandardCharsets.US_ASCII));
        // RFC 6238 appendix B, SHA1, T = 59 s and T = 1111111109 s (8 digits)
        assertEquals(94287082, mpnd.totpValue(h, 59 / 30) % 100000000);
        assertEquals(7081804, mpnd.totpValue(h, 1111111109L / 30) % 100000000);
        // the session wipe stores a single zero byte
        mpnd.setTotpSecret(h, new byte[1]);
        assertEquals(-1, mpnd.totpValue(h, 1));
    }

    @Test
    public void signsWithTheDeviceKey() throws Exception {
        // No key pair exists yet, so sign returns null.
        assertNull(mpnd.sign(new byte[] { 1 }));
        assertEquals(0, mpnd.generateKeyPair(null));
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(mpnd.getPublicKey())));
        verifier.update(data);
        assertTrue(verifier.verify(mpnd.sign(data)));
        // 294 bytes is the X.509 SubjectPublicKeyInfo size of a 2048-bit RSA key, so getPublicKey
        // returns the full encoding.
        assertEquals(294, mpnd.getPublicKey().length);
    }

    @Test
    public void valuesPersistAndResetGivesAFreshVaultThatKeepsWorking() {
        Context context = RuntimeEnvironment.getApplication();
        String clientId = mpnd.getClientId(h);
        mpnd.setEnrollmentCode(h, 3);
        mpnd.setInitialized(h);
        mpnd.setPin(h, "1234");
        // A second mpnd on the same files directory must read back what the first handle wrote.
        mpnd reopened = new mpnd(context, context.getFilesDir());
        assertEquals(clientId, mpnd.getClientId(reopened.handle));
        assertEquals(3, mpnd.getEnrollmentCode(reopened.handle));
        assertArrayEquals(mpnd.getSeed(h), mpnd.getSeed(reopened.handle));

        AuthSession.reset(context);
        // reset replaces the shared instance, so the handle is fetched again rather than reusing
        // h.
        long fresh = mpnd.getInstance().handle;
        assertNotEquals(clientId, mpnd.getClientId(fresh));
        assertFalse(AuthSession.isInitialized());
        assertEquals(0, AuthSession.getCode());
        // A fresh vault has no PIN, so checkPin accepts null.
        assertTrue(mpnd.checkPin(fresh, null));
        mpnd.setEnrollmentCode(fresh, 2);
        // The value is written through the fresh handle and read back by yet another mpnd, so the
        // reset vault still persists.
        assertEquals(2, mpnd.getEnrollmentCode(new mpnd(context, context.getFilesDir()).handle));
    }
}
