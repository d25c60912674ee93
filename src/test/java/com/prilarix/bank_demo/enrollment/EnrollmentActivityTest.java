/*
 * Runs EnrollmentActivity under Robolectric against the in-process AuthServer that
 * TestDevice.setUp starts for each test. Each test checks which fragment fills
 * R.id.fragment_container and which activity is started next. Progress is watched by polling with
 * await on server.requests, AuthSession.getCode() and the pane. Interactions.syncIfReady is what
 * delivers the server's enrolment status to the app, so each step that expects a decision calls it
 * after the enrolment request has arrived. Every test must call launch, because tearDown pauses
 * the controller that only launch assigns.
 */
package com.prilarix.bank_demo.enrollment;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.auth.AuthSession;
import app.auth.IntegrationConfig;
import app.auth.Interactions;
import app.auth.TestDevice;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.main.MainActivity;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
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
public class EnrollmentActivityTest {
    Application app;
    AuthServer server;
    ActivityController<EnrollmentActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sticky events stay on the default bus across tests and are redelivered to any later
        // sticky subscriber, so they are cleared to keep each test's starting state independent.
        EventBus.getDefault().removeAllStickyEvents();
        server = TestDevice.setUp(app);
    }

    @After
    public void tearDown() {
        // Needs launch to have run in this test, since controller is only assigned there.
        controller.pause();
        server.stop();
    }

    EnrollmentActivity launch() {
        // setup() takes the activity through create, start and resume, so the first pane is
        // already in place when launch returns.
        controller = Robolectric.buildActivity(EnrollmentActivity.class).setup();
        return controller.get();
    }

    Fragment pane() {
        // Null when no fragment is in the container.
        return controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    String started() {
        // getNextStartedActivity removes the intent it returns, so a second call sees the start
        // after it, or null.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void freshInstallEnrolsThenOpensTheMainMenuOnTheServersStatus() {
        launch();
        assertTrue(pane() instanceof ConnectingFragment);
        // The enrolment request has reached the server and the code has moved to 2, yet the pane
        // must stay on connecting until the status is synced.
        await(() -> server.requests.contains("signed_request") && AuthSession.getCode() == 2);
        assertTrue(pane() instanceof ConnectingFragment);
        // the app's periodic sync fetches the set_enrollment_status interaction
        Interactions.syncIfReady();
        // Finishing is the sign that the synced status was applied and the main menu was started.
        await(() -> controller.get().isFinishing());
        assertEquals(3, AuthSession.getCode());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void phoneWithoutASimEnrolsWhileANetworkDrops() {
        // a discovered brand makes enrolment send the SIM's codes, empty without a SIM
        IntegrationConfig.brandName = "Bank";
        TestDevice.dropNetworkDetails(app);
        launch();
        await(() -> server.requests.contains("signed_request"));
    }

    @Test
    public void enrolledInstallGoesStraightToTheMainMenu() {
        TestDevice.enrol(app);
        launch();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refusedEnrolmentShowsTheLockedPaneAndTryAgainEnrolsANewClient() {
        // The first enrolment is refused so that the locked pane appears before the loop starts.
        server.enrollmentStatus = "refused";
        launch();
        await(() -> server.requests.contains("signed_request"));
        Interactions.syncIfReady();
        // the wipe behind "Try again" keeps the endpoint setting, so each try reaches the same server
        for (String status : new String[] { "refused", "ok" }) {
            await(() -> pane() instanceof LockedAccountFragment);
            assertEquals(4, AuthSession.getCode());
            String before = server.lastClientId();
            // A count is needed because contains would already be true from the earlier request
            // and could not show that the retry sent a new one.
            int sent = Collections.frequency(server.requests, "signed_request");
            server.enrollmentStatus = status;
            ((LockedAccountFragment) pane()).rootView.findViewById(R.id.btn_try_again).performClick();
            await(() -> Collections.frequency(server.requests, "signed_request") > sent);
            // Each "Try again" enrols as a different client, so the id recorded before the click
            // must change.
            assertNotEquals(before, server.lastClientId());
            Interactions.syncIfReady();
        }
        await(() -> controller.get().isFinishing());
        assertEquals(3, AuthSession.getCode());
        assertEquals(MainActivity.class.getName(), started());
        // The named file must be present in the files directory once the repeated wipes and the
        // final enrolment are done.
        assertTrue(new File(app.getFilesDir(), "mpn_xj3bWBpFy0").exists());
    }

    @Test
    public void serverErrorShowsTheErrorPaneAndRetryEnrols() {
        // every request under this path is refused with 404
        TestDevice.writeEndpoints(app, "http://127.0.0.1:" + server.port() + "/bank/");
        // The path written above makes enrolment fail, so the first pane to wait for is the error
        // pane.
        launch();
        await(() -> pane() instanceof EnrollmentErrorFragment);
        // The working base URL is restored before the click, so the retry reaches the enrolment
        // path and sends signed_request.
        TestDevice.writeEndpoints(app, server.baseUrl());
        ((EnrollmentErrorFragment) pane()).rootView.findViewById(R.id.btn_try_again).performClick();
        await(() -> pane() instanceof ConnectingFragment);
        await(() -> server.requests.contains("signed_request"));
    }

    @Test
    public void lostConnectionShowsTheUnableToConnectPaneUntilItReturns() {
        launch();
        await(() -> server.requests.contains("signed_request"));
        // EXTRA_NO_CONNECTIVITY set to true reports the connection as lost.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        await(() -> pane() instanceof UnableToConnectFragment);
        // The same action without that extra reports the connection as back, which returns the
        // pane to connecting.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> pane() instanceof ConnectingFragment);
    }
}
