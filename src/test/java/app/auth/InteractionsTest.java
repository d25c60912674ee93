/*
 * Tests confirmation rules on an enrolled device: every test starts a local AuthServer and runs
 * TestDevice.enrol, so syncs and PIN checks act on a live session.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.prilarix.sdk.mpnd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class InteractionsTest {
    AuthServer server;
    Integer code;

    /**
     * Keeps only the result; the step and error arguments are ignored.
     */
    final ResultCallback<Integer> callback = (step, result, error) -> code = result;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(context);
        TestDevice.enrol(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tapOnAPinPolicyIsRefused() throws Exception {
        // The only policy on this transaction is the PIN one, and the await makes sure the sync
        // has delivered it before confirming.
        server.addTransaction(null, new JSONObject().put("confirmation_policy", new JSONArray().put("prilarix_pin")));
        Interactions.syncIfReady();
        TestDevice.await(() -> Interactions.getAvailableRequests().length == 1);
        // Confirming with argument 0 is refused: confirm returns null and the callback still
        // receives code 9.
        assertNull(Interactions.confirm(Interactions.getAvailableRequests()[0], 0, callback));
        assertEquals(9, (int) code);
    }

    @Test
    public void usedUpCodeAttemptsLockAndAskForMsisdnVerification() {
        mpnd.setPin(mpnd.getInstance().handle, "1234");
        // Three wrong PINs use up every attempt, after which the session code becomes 5 and the
        // server records a verification request with reason 7.
        for (int i = 0; i < 3; i++) {
            assertFalse(Confirmations.verifyPin("0000"));
        }
        assertEquals(5, AuthSession.getCode());
        TestDevice.await(() -> server.client(null).verifyReason == 7);
        // a new PIN gives back all tries
        mpnd.setPin(mpnd.getInstance().handle, "5678");
        assertEquals(3, Confirmations.getTriesLeft());
    }
}
