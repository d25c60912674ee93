/*
 * Tests InteractionActivity, the web screen that a synced interaction opens, by calling its
 * WebViewClient callbacks directly instead of loading real pages. setUp enrols the device, builds
 * MainActivity and adds a web interaction on the server. It then syncs and takes the intent that
 * MainActivity starts. That intent's "url" extra must be the server's /web/ address for the new
 * id, and the activity built from it must load that address. The tests then feed the client a
 * completion URL, a cancel URL that wipes the device and enrols it again, and two kinds of load
 * error followed by a back press.
 */
package com.prilarix.bank_demo.interaction;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import app.auth.AuthSession;
import app.auth.Interactions;
import app.auth.TestDevice;
import app.auth.TransactionManager;

import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.bank_demo.main.MainActivity;

import java.util.Collections;
import java.util.Map;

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
public class InteractionActivityTest {
    Application app;
    AuthServer server;
    InteractionActivity activity;
    WebViewClient client;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The sync is only issued once TransactionManager reports that no refresh is in progress.
        await(() -> !TransactionManager.instance.refreshing);
        // a synced web interaction opens this screen with the page's address
        String id = server.addInteraction(null, new JSONObject());
        Interactions.syncIfReady();
        // peekNextStartedActivity only looks and leaves the intent in place, so the next line can
        // still take it.
        await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused before the interaction screen is built, as it would be when one activity
        // opens another.
        main.pause();
        assertEquals("http://127.0.0.1:" + server.port() + "/web/" + id, intent.getStringExtra("url"));
        activity = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("url"), shadowOf(activity.mWebView).getLastLoadedUrl());
        // This client is kept for every test, so each test stands in for the WebView by calling
        // its callbacks.
        client = shadowOf(activity.mWebView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void completeUrlDropsTheInteractionAndCloses() {
        client.onPageStarted(activity.mWebView, "https://app.authprovider.example/complete", null);
        // Both the page start and the resource load are fed with the completion URL. Afterwards
        // the activity must be finishing and no interaction handle must be left.
        client.onLoadResource(activity.mWebView, "https://app.authprovider.example/complete");
        assertTrue(activity.isFinishing());
        assertEquals(0, Interactions.getInteractionHandles().length);
    }

    @Test
    public void cancelUrlWipesTheDeviceAndEnrolsAgainAtTheSameServer() {
        String before = server.lastClientId();
        // Only the page start is fed here. That alone must start enrolment, finish this screen and
        // leave AuthSession uninitialized.
        client.onPageStarted(activity.mWebView, "https://app.authprovider.example/cancel", null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(AuthSession.isInitialized());
        // Enrolment is built from the very intent the wiped screen started, so the test follows
        // the same path the app takes after a cancel.
        ActivityController<EnrollmentActivity> enrolment = Robolectric.buildActivity(EnrollmentActivity.class, next).setup();
        await(() -> AuthSession.getCode() == 2);
        // The new enrolment reaches the same server as a different client, so lastClientId
        // changes.
        assertNotEquals(before, server.lastClientId());
        Interactions.syncIfReady();
        await(() -> enrolment.get().isFinishing());
        enrolment.pause();
        assertEquals(3, AuthSession.getCode());
        assertEquals(MainActivity.class.getName(), shadowOf(enrolment.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadErrorShowsTheMessageAndBackCancels() {
        // a failed image leaves the page up
        client.onReceivedError(activity.mWebView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        assertEquals(View.GONE, activity.mTextViewError.getVisibility());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the legacy overload with it shows the "No
        // internet connection" message.
        client.onReceivedError(activity.mWebView, -2, "offline", "http://127.0.0.1/");
        assertEquals(View.VISIBLE, activity.mTextViewError.getVisibility());
        assertEquals("No internet connection", activity.mTextViewError.getText().toString());
        // Back from the error state must set RESULT_CANCELED and finish the screen.
        activity.onBackPressed();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
