/*
 * Checks MainActivity on an enrolled device. It covers the two menu rows and whether the list is
 * enabled, and the offline banner driven by FlagHolder events on the default EventBus. It also
 * checks that a push token received by the messaging service is registered when the screen
 * resumes. setUp enrols and builds the activity; tearDown pauses it and stops the server.
 */
package com.prilarix.bank_demo.main;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import app.auth.TestDevice;
import app.network.PrefsHelper;

import com.prilarix.bank_demo.common.fcm.MyFirebaseMessagingService;
import com.prilarix.bank_demo.offline_code.OfflinePasscodeActivity;
import com.prilarix.bank_demo.settings.GeneralSettingsActivity;

import holders.FlagHolder;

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
public class MainActivityTest {
    Application app;
    AuthServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause();
        server.stop();
    }

    @Test
    public void rowsOpenSettingsAndOfflinePasscodeAndTheListComesBackEnabled() {
        ListView list = controller.get().menuListView;
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 opens GeneralSettingsActivity and turns the list off, which blocks a second tap
        // until the screen comes back.
        list.performItemClick(null, 0, 0);
        assertEquals(GeneralSettingsActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.isEnabled());
        // A pause and resume must turn the list back on.
        controller.pause().resume();
        assertTrue(list.isEnabled());
        list.performItemClick(null, 1, 1);
        assertEquals(OfflinePasscodeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineBannerFollowsTheConnectionEvents() {
        // A false flag shows the banner and a true flag hides it again; the checks run straight
        // after each post.
        EventBus.getDefault().post(new FlagHolder(false));
        assertEquals(View.VISIBLE, controller.get().noNetworkView.getVisibility());
        EventBus.getDefault().post(new FlagHolder(true));
        assertEquals(View.GONE, controller.get().noNetworkView.getVisibility());
    }

    @Test
    public void newPushTokenIsRegisteredOnResume() {
        // The token arrives through the service's onNewToken, the same way a new token does in the
        // app.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        TestDevice.dropNetworkDetails(app);
        // Registration is expected on resume, so the screen is cycled instead of waiting for a new
        // launch.
        controller.pause().resume();
        // The stored registration_id turns to the new token once the app has registered it. The
        // server's record for the client then holds the same pushToken.
        await(() -> "token-1".equals(PrefsHelper.prefs.getString("registration_id", null)));
        assertEquals("token-1", server.client(null).pushToken);
    }
}
