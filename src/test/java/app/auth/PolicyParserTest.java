/*
 * Tests how PolicyParser maps policy names to numeric codes, picks and upgrades a policy from the
 * auth mode setting, and names the factor a policy lacks. It also checks how Transaction and
 * TransactionInfo carry the result. Factor availability is set directly: mpnd.setPin supplies a
 * PIN, and biometrics sets the answer of the shadow BiometricManager.
 */
package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.resource.settings.AuthSettings;

import com.prilarix.sdk.mpnd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

@RunWith(RobolectricTestRunner.class)
public class PolicyParserTest {

    /**
     * Builds a transaction JSON whose policy is one string, possibly comma-separated; callers
     * overwrite single keys with put, as the expiry_time case does.
     */
    static JSONObject transaction(String policy) throws Exception {
        return new JSONObject().put("transaction_id", "t1").put("header", "Pay")
            .put("confirmation_policy", policy).put("expiry_time", "300")
            .put("expires_at", "2030-01-01T00:00:00.000Z").put("created_at", "2026-01-01T00:00:00.000Z");
    }

    /**
     * Sets what canAuthenticate reports on the shadow of BiometricAuthManager's BiometricManager,
     * which decides fingerprint availability.
     */
    static void biometrics(boolean ready) {
        ((ShadowBiometricManager) Shadow.extract(BiometricAuthManager.getInstance().biometricManager)).setCanAuthenticate(ready);
    }

    @Test
    public void prefixedAndBareNamesGiveTheSameCode() {
        // Paired by index: tap 1, swipe 2, pin 3, fp 4, face 5, pin_or_osbio 7; each must parse
        // the same bare and with a leading space and prefix.
        String[] names = { "tap", "swipe", "pin", "fp", "face", "pin_or_osbio" };
        int[] codes = { 1, 2, 3, 4, 5, 7 };
        for (int i = 0; i < names.length; i++) {
            assertEquals(codes[i], PolicyParser.parsePolicy(names[i]));
            assertEquals(codes[i], PolicyParser.parsePolicy(" prilarix_" + names[i]));
        }
        // Unknown names and null parse to 0 rather than failing.
        assertEquals(0, PolicyParser.parsePolicy("prilarix_voice"));
        assertEquals(0, PolicyParser.parsePolicy(null));
    }

    @Test
    public void policiesComeAsArrayOrCommaList() throws Exception {
        // A JSON array and a comma list are parsed element by element in order; a missing key
        // yields a single 0.
        assertArrayEquals(new Integer[] { 1, 3 }, PolicyParser.parsePolicies(new JSONObject()
            .put("confirmation_policy", new JSONArray().put("prilarix_tap").put("pin"))));
        assertArrayEquals(new Integer[] { 2, 5 }, PolicyParser.parsePolicies(transaction("prilarix_swipe,face")));
        assertArrayEquals(new Integer[] { 0 }, PolicyParser.parsePolicies(new JSONObject()));
    }

    @Test
    public void authModeChoosesAndUpgradesThePolicy() {
        Integer[] tapOrPin = { 1, 3 };
        Integer[] tapOrFp = { 1, 4 };
        // In the default mode, an empty list selects 6 and tap-or-PIN keeps tap, 1, while
        // adjustPolicy leaves 2 as it is.
        assertEquals(6, PolicyParser.selectPolicy(new Integer[0]));
        assertEquals(1, PolicyParser.selectPolicy(tapOrPin));
        assertEquals(2, PolicyParser.adjustPolicy(2));

        // In mode 1, tap-or-PIN selects PIN, 3, yet tap-or-fingerprint still selects tap, 1;
        // adjustPolicy raises 0 to 3 and keeps face, 5.
        AuthSettings.Mode.setAuthMode(1);
        assertEquals(3, PolicyParser.selectPolicy(tapOrPin));
        assertEquals(1, PolicyParser.selectPolicy(tapOrFp));
        assertEquals(3, PolicyParser.adjustPolicy(0));
        assertEquals(5, PolicyParser.adjustPolicy(5));

        // In mode 2, fingerprint, 4, is chosen over tap, and adjustPolicy raises swipe, 2, to 4.
        AuthSettings.Mode.setAuthMode(2);
        assertEquals(4, PolicyParser.selectPolicy(tapOrFp));
        assertEquals(4, PolicyParser.adjustPolicy(2));
    }

    @Test
    public void errorTypeNamesTheMissingFactor() {
        // PIN availability follows whether mpnd holds a PIN; face reports FACE_NOT_SUPPORTED here,
        // and tap reports NONE.
        assertEquals(UnmetRequirement.NO_PIN_SET, PolicyParser.getErrorType(3));
        mpnd.setPin(mpnd.getInstance().handle, "1234");
        assertEquals(UnmetRequirement.NONE, PolicyParser.getErrorType(3));

        biometrics(false);
        assertEquals(UnmetRequirement.NO_FP_AVAILABLE, PolicyParser.getErrorType(4));
        biometrics(true);
        assertEquals(UnmetRequirement.NONE, PolicyParser.getErrorType(4));

        assertEquals(UnmetRequirement.FACE_NOT_SUPPORTED, PolicyParser.getErrorType(5));
        assertEquals(UnmetRequirement.NONE, PolicyParser.getErrorType(1));
    }

    @Test
    public void fingerprintFallsBackToPinAndBadEntriesAreSkipped() throws Exception {
        biometrics(false);
        // Without biometrics, an fp transaction confirms with PIN, 3, while primaryPolicy keeps 4;
        // a non-numeric expiry_time makes buildTransaction return null.
        Transaction transaction = (Transaction) Transaction.buildTransaction(transaction("prilarix_fp"));
        assertEquals(3, transaction.policy);
        assertEquals(4, transaction.primaryPolicy);
        assertNull(Transaction.buildTransaction(transaction("tap").put("expiry_time", "soon")));
    }

    @Test
    public void transactionInfoKeepsIdAndPolicyThroughAParcel() throws Exception {
        biometrics(true);
        // The boolean ends up in requiresConfirmation; writing the info and reading it back from
        // position 0 checks that the id, policy and flag survive.
        TransactionInfo info = new TransactionInfo(Transaction.buildTransaction(transaction("prilarix_fp")), true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        TransactionInfo copy = TransactionInfo.CREATOR.createFromParcel(parcel);
        assertEquals("t1", copy.getId());
        assertEquals(4, ((Transaction) copy.transaction).policy);
        assertTrue(copy.requiresConfirmation);
    }
}
