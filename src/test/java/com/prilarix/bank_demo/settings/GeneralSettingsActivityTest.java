/*
 * Checks the settings screen of an enrolled device. It covers the version and support id labels, a
 * row that opens the device list, the developer menu unlocked by repeated taps on the version, and
 * the PIN gate. Once a PIN exists the gate is started on resume, and leaving it cancelled closes
 * the screen.
 */
package com.prilarix.bank_demo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import app.auth.TestDevice;

import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.settings.device.list.ListDevicesActivity;
import com.prilarix.sdk.mpnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {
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
    public void showsVersionAndSupportIdOpensRowsAndUnlocksDeveloperMode() {
        GeneralSettingsActivity activity = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        // no PIN: no gate
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1.0", activity.mTextViewVersion.getText().toString());
        assertTrue(activity.supportIdTextView.getText().toString()
                .endsWith("#" + server.lastClientId().substring(0, 9).replaceAll("(.{3})(?!$)", "$1-")));
        // Row 2 opens ListDevicesActivity without a gate while no PIN is set.
        activity.mListViewSettings.performItemClick(null, 2, 2);
        assertEquals(ListDevicesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Seven taps on the version, each with the looper idled, bring up the developer mode
        // offer. Its positive button then opens a dialog whose message starts with "Debug menu".
        for (int i = 0; i < 7; i++) {
            activity.mTextViewVersion.performClick();
            ShadowLooper.idleMainLooper();
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Debug menu"));
    }

    @Test
    public void withPinTheScreenIsGatedAndClosesWhenTheGateIsLeft() {
        ActivityController<GeneralSettingsActivity> controller = Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
        // opening a row before any PIN was asked for grants nothing: the PIN set there is asked for
        controller.get().mListViewSettings.performItemClick(null, 2, 2);
        mpnd.setPin(mpnd.getInstance().handle, "1234");
        // The PIN now set makes the next resume start PinCodeActivity for a result.
        controller.pause().resume();
        Intent gate = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(PinCodeActivity.class.getName(), gate.getComponent().getClassName());
        // A cancelled gate must finish the settings screen.
        shadowOf(controller.get()).receiveResult(gate, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
    }
}
