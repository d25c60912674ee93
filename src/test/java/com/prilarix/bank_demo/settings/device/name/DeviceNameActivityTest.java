/*
 * Robolectric tests of the device nickname screen, each built after enrolling against the
 * AuthServer from TestDevice.setUp. They cover three cases: a trimmed name is sent and kept in
 * AuthSession, OK is disabled for a blank name, and a failed request leaves the screen open.
 */
package com.prilarix.bank_demo.settings.device.name;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.auth.AuthSession;
import app.auth.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceNameActivityTest {
    AuthServer server;
    DeviceNameActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
        activity = Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void renamesTheDeviceOnTheServerAndKeepsTheName() {
        // The server stores nick_name exactly as received, so its nickname matching "Work phone"
        // proves the app trimmed the spaces before sending.
        activity.mEditNickname.setText("  Work phone ");
        activity.mButtonOk.performClick();
        await(() -> activity.isFinishing());
        assertEquals("Work phone", server.client(null).nickname);
        assertEquals("Work phone", AuthSession.getNickname());
    }

    @Test
    public void blankNameCannotBeSent() {
        activity.mEditNickname.setText("   ");
        assertFalse(activity.mButtonOk.isEnabled());
        activity.mEditNickname.setText("x");
        assertTrue(activity.mButtonOk.isEnabled());
    }

    @Test
    public void failedRequestShowsTheErrorAndAllowsAnotherTry() {
        // With the server stopped the request fails. The screen must then show an error text,
        // enable OK again and not finish.
        server.stop();
        activity.mEditNickname.setText("Work phone");
        activity.mButtonOk.performClick();
        await(() -> activity.mErrorStatus.length() > 0);
        assertTrue(activity.mButtonOk.isEnabled());
        assertFalse(activity.isFinishing());
    }
}
