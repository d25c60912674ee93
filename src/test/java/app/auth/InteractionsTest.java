package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prilarix.sdk.mpnd;

import java.util.Collections;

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
    int started;

    final ResultCallback<Integer> callback = (step, result, error) -> code = result;

    final InteractionListener listener = new InteractionListener() {
        @Override
        public void onStarted() {
            started++;
        }

        @Override
        public void onConfirmed() {
        }

        @Override
        public void onDenied() {
        }

        @Override
        public void onError(Exception e) {
        }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(context);
        TestDevice.enrol(context);
        // the enrolment interaction has done its work
        TransactionManager.instance.interactions = Collections.emptyList();
        Interactions.listeners.add(listener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    TransactionInfo[] sync() {
        started = 0;
        Interactions.syncIfReady();
        TestDevice.await(() -> started > 0);
        return Interactions.getAvailableRequests();
    }

    /** Waits for the answer of the confirm or deny whose step is passed. */
    Integer answer(Step step) {
        TestDevice.await(() -> code != null);
        return code;
    }

    @Test
    public void fetchedTransactionIsConfirmedWithAValidSignature() {
        String id = server.addTransaction(null, null);
        TransactionInfo[] requests = sync();
        assertEquals(1, requests.length);
        assertEquals(id, requests[0].getId());
        assertEquals("Payment to Demo Shop", requests[0].getHeader());

        assertEquals(1, (int) answer(Interactions.confirm(requests[0], 0, callback)));
        AuthServer.Tx tx = server.transaction(id);
        assertEquals("confirmed", tx.status);
        assertTrue(tx.signatureValid);
        assertEquals("prilarix_tap", tx.method);
        assertEquals(0, tx.signatureCount);
        assertEquals(1, mpnd.xa5(mpnd.getInstance().handle));
        assertEquals(0, Interactions.getAvailableRequests().length);
    }

    @Test
    public void deniedTransactionIsRecordedAsDenied() {
        String id = server.addTransaction(null, null);
        assertEquals(1, (int) answer(Interactions.deny(sync()[0], 1, callback)));
        assertEquals("denied", server.transaction(id).status);
        assertTrue(server.transaction(id).signatureValid);
    }

    @Test
    public void serverStatusOtherThanOkReachesTheCallback() throws Exception {
        String id = server.addTransaction(null, new JSONObject().put("expires_at", "2020-01-01T00:00:00.000Z"));
        assertEquals(3, (int) answer(Interactions.confirm(sync()[0], 1, callback)));
        assertEquals("expired", server.transaction(id).status);
    }

    @Test
    public void pinPolicyNeedsTheRightCode() throws Exception {
        String id = server.addTransaction(null, new JSONObject().put("confirmation_policy", new JSONArray().put("prilarix_pin")));
        TransactionInfo info = sync()[0];
        assertNull(Interactions.confirm(info, 0, callback));
        assertEquals(9, (int) code);

        mpnd.x01(mpnd.getInstance().handle, "1234");
        assertNull(Interactions.confirmWithCode(info, "0000", callback));
        assertEquals(8, (int) code);
        assertEquals(2, Confirmations.getCount());

        code = null;
        assertEquals(1, (int) answer(Interactions.confirmWithCode(info, "1234", callback)));
        assertEquals("prilarix_pin", server.transaction(id).method);
        assertEquals(3, Confirmations.getCount());
    }

    @Test
    public void usedUpCodeAttemptsLockAndAskForMsisdnVerification() {
        mpnd.x01(mpnd.getInstance().handle, "1234");
        for (int i = 0; i < 3; i++) {
            assertFalse(Confirmations.verifyNumber("0000"));
        }
        assertEquals(5, AuthSession.getCode());
        TestDevice.await(() -> server.client(null).verifyReason == 7);
    }

    @Test
    public void interactionIsListedUntilRemoved() {
        server.addInteraction(null, null);
        sync();
        InteractionHandle[] handles = Interactions.getInteractionHandles();
        assertEquals(1, handles.length);
        assertTrue(((Interaction) handles[0].interaction).url.startsWith("http://127.0.0.1:"));

        Interactions.removeInteraction(handles[0]);
        assertEquals(0, Interactions.getInteractionHandles().length);
        sync();
        assertEquals(0, Interactions.getInteractionHandles().length);
    }
}
