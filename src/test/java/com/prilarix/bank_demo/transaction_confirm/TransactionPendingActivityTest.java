/*
 * Robolectric test of the pending-transaction screen, opened before any transaction exists. A
 * transaction added at the server afterwards must be fetched by the screen, which then starts the
 * confirmation screen for its only policy, prilarix_swipe. The first available request must carry
 * the id the server returned.
 */
package com.prilarix.bank_demo.transaction_confirm;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.auth.Interactions;
import app.auth.TestDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionPendingActivityTest {
    Application app;
    AuthServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waitsForTheTransactionThenOpensItsConfirmation() throws Exception {
        ActivityController<TransactionPendingActivity> controller = Robolectric.buildActivity(TransactionPendingActivity.class).setup();
        String id = server.addTransaction(null, new JSONObject().put("confirmation_policy", new org.json.JSONArray().put("prilarix_swipe")));
        // the next 2-second poll fetches it
        await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(SwipeConfirmationActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, Interactions.getAvailableRequests()[0].getId());
        // Pauses the screen before tearDown stops the server, so it stops reacting once the test
        // is over.
        controller.pause();
    }
}
