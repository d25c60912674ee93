/*
 * Checks that the offline passcode screen shows the same TOTP as the server's own totp for a
 * chosen time, and the seconds left in that time step. The @Config line lists the generator and
 * the countdown, so their clock reads come from Robolectric's SystemClock, which the test sets.
 * stopCountdown halts the screen's own ticking. The test then calls tick by hand and idles the
 * main looper so that the label updates are applied.
 */
package com.prilarix.bank_demo.offline_code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import app.auth.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
// these then read the clock the test sets
@Config(instrumentedPackages = { "app.auth.TotpGenerator", "app.session.countdown.CountdownTicker" })
public class OfflinePasscodeActivityTest {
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

    String expected(long millis) {
        String code = server.totp(null, millis);
        // Puts a space after the first three characters, for example "123456" becomes "123 456",
        // to match the label's format.
        return code.substring(0, 3) + " " + code.substring(3);
    }

    @Test
    public void showsTheTotpOfTheStepAndANewOneWhenTheStepEnds() {
        OfflinePasscodeActivity screen = Robolectric.buildActivity(OfflinePasscodeActivity.class).setup().get();
        screen.stopCountdown();
        // 10 s into a 30-second step
        long step = 60_000_000L * 30_000L;
        SystemClock.setCurrentTimeMillis(step + 10_000);
        // At step + 10,000 ms, 10 of the 30 seconds have passed, so the time label must read 20.
        screen.countdown.tick();
        // The tick's label updates are posted to the main looper and only show once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected(step + 10_000), screen.codeLabel.getText().toString());
        assertEquals("20", screen.timeLabel.getText().toString());

        // At step + 30,000 ms the next step begins, so the code changes to that step's value and
        // the label shows the full 30.
        SystemClock.setCurrentTimeMillis(step + 30_000);
        screen.countdown.tick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected(step + 30_000), screen.codeLabel.getText().toString());
        assertEquals("30", screen.timeLabel.getText().toString());
    }
}
