/*
 * Robolectric test of the device list screen, run on an enrolled device against the in-memory
 * AuthServer that TestDevice.setUp returns and tearDown stops. It adds a second device at the
 * server and waits for the activity's devices array to be set. It then checks which row hides its
 * remove button. Last, it removes the other device through the confirmation dialog and checks that
 * the server locked it.
 */
package com.prilarix.bank_demo.settings.device.list;

import static app.auth.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import app.auth.TestDevice;

import com.prilarix.android.procountor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class ListDevicesActivityTest {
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
    public void listsTheDevicesAndRemovesAnotherOne() {
        String other = server.addDevice("Tablet");
        ListDevicesActivity activity = Robolectric.buildActivity(ListDevicesActivity.class).setup().get();
        await(() -> activity.devices != null);
        assertEquals(2, activity.devices.length);
        // The test does not rely on the order of the list: if devices[0] is current, index is 1,
        // so the next line renders row 0, the current device.
        int index = activity.devices[0].current ? 1 : 0;
        View row = activity.deviceAdapter.getView(1 - index, null, new FrameLayout(activity));
        // The current device's row must not offer removal.
        assertEquals(View.GONE, row.findViewById(R.id.device_remove).getVisibility());
        // a recycled row gets its remove button back
        View remove = activity.deviceAdapter.getView(index, row, new FrameLayout(activity)).findViewById(R.id.device_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        // Only the dialog's positive button sends the removal. The server's lock case marks that
        // client locked, and its devices reply skips locked clients, which leaves one entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.devices.length == 1);
        assertTrue(server.client(other).locked);
        assertTrue(activity.devices[0].current);
    }
}
