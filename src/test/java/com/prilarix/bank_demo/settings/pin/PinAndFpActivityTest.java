/*
 * Robolectric test of the PIN and fingerprint settings screen on an enrolled device. Switching the
 * PIN on first starts PinCodeActivity for a result. Only its RESULT_OK changes SecuritySettings'
 * PIN level and checks the switch. Switching it off again sets the level back to 0. The
 * fingerprint option stays disabled while no PIN is set.
 */
package com.prilarix.bank_demo.settings.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.activity.SecuritySettings;
import app.auth.TestDevice;

import com.prilarix.bank_demo.security_control.PinCodeActivity;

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
public class PinAndFpActivityTest {
    AuthServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(app);
        TestDevice.enrol(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pinSwitchCreatesAPinFirstThenTurnsProtectionOnAndOff() {
        ActivityController<PinAndFpActivity> controller = Robolectric.buildActivity(PinAndFpActivity.class).setup();
        PinAndFpActivity activity = controller.get();
        assertFalse(activity.pinSwitchEnabled.isChecked());
        // no fingerprint while the PIN is off
        assertEquals(View.VISIBLE, activity.fingerprintSwitchDisabled.getVisibility());

        activity.pinSwitchEnabled.performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PinCodeActivity.class.getName(), create.getComponent().getClassName());
        // While PinCodeActivity is still open the level has not changed; it changes only once the
        // result arrives.
        assertEquals(0, SecuritySettings.getPinLevel());
        // The result is delivered between pause and resume, the same lifecycle order as when a
        // started activity returns on a device.
        controller.pause();
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(2, SecuritySettings.getPinLevel());
        assertTrue(activity.pinSwitchEnabled.isChecked());

        activity.pinSwitchEnabled.performClick();
        assertEquals(0, SecuritySettings.getPinLevel());
    }
}
