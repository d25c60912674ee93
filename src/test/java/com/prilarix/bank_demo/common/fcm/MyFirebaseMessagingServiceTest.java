/*
 * Tests the push messaging service on an enrolled device with a running AuthServer. Each test
 * builds the service with Robolectric and passes onMessageReceived a RemoteMessage built from a
 * body and type map. It then inspects the posted notification through NotificationManager's
 * shadow. A transaction push must notify with a tap target of TransactionPendingActivity, and the
 * screen in front must fetch transactions and open confirmation. An interaction push opens
 * MainActivity instead.
 */
package com.prilarix.bank_demo.common.fcm;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.auth.TestDevice;
import app.auth.TransactionManager;

import com.google.firebase.messaging.RemoteMessage;
import com.prilarix.bank_demo.common.BaseApplication;
import com.prilarix.bank_demo.main.MainActivity;
import com.prilarix.bank_demo.transaction_confirm.TapConfirmationActivity;
import com.prilarix.bank_demo.transaction_confirm.TransactionPendingActivity;

import java.util.HashMap;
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
public class MyFirebaseMessagingServiceTest {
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
    public void transactionPushNotifiesAndSyncsIntoItsConfirmationScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the menu was left for another screen and is back in front; only the push may fetch now
        main.pause().resume();
        ((BaseApplication) app).timer.cancel();
        // Waits until any refresh started by resume has finished, so the transaction added next is
        // not fetched early.
        await(() -> !TransactionManager.instance.refreshing && TransactionManager.instance.pendingRequest == null);
        server.addTransaction(null, new JSONObject());
        // Requests before this count come from setup and the earlier refresh; only the ones after
        // it are checked for transactions.
        int fetches = server.requests.size();

        Map<String, String> data = new HashMap<>();
        data.put("body", "Please confirm the payment");
        data.put("type", "transaction");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Please confirm the payment", shadowOf(notification).getContentText());
        // getSavedIntent exposes the intent the PendingIntent wraps, so the tap target is checked
        // without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TransactionPendingActivity.class.getName(), tap.getComponent().getClassName());
        // the broadcast reaches the refresher of the screen in front, which fetches and opens
        await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertTrue(server.requests.subList(fetches, server.requests.size()).contains("transactions"));
        // getNextStartedActivity consumes the intent that the await only peeked at.
        assertEquals(TapConfirmationActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.pause();
    }

    @Test
    public void otherPushOpensTheMainMenuThroughTheAppsChannel() {
        Map<String, String> data = new HashMap<>();
        data.put("body", "New message");
        data.put("type", "interaction");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The channel the notification uses must exist in the manager and have the package name as
        // its id.
        assertEquals(app.getPackageName(), manager.getNotificationChannel(notification.getChannelId()).getId());
    }
}
