/*
 * Checks InternetCheckTask through its callback: true while the AuthServer whose URL TestDevice
 * wrote is running, false once that server has stopped.
 */
package app.network;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.auth.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class InternetCheckTaskTest {
    Boolean result;

    @Test
    public void probesTheHostAndPortOfTheEndpointSetting() {
        Application app = RuntimeEnvironment.getApplication();
        AuthServer server = TestDevice.setUp(app);
        new InternetCheckTask(r -> result = r);
        await(() -> result != null);
        assertEquals(true, result);
        // The endpoints file still names the stopped server, so the second check fails; result is
        // cleared first so the await waits for the new answer.
        server.stop();
        result = null;
        new InternetCheckTask(r -> result = r);
        await(() -> result != null);
        assertEquals(false, result);
    }
}
