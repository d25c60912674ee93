package app.settings.devices;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import app.auth.DeviceInfo;

import com.prilarix.android.procountor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {
    @Test
    public void onlyTheCurrentDeviceHasNoRemoveButtonAlsoInARecycledRow() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceListAdapter adapter = new DeviceListAdapter(app, new DeviceInfo[] {
                new DeviceInfo("a", "This phone", "android", "Pixel", "active", "2026-12-01 10:00:00 UTC", true),
                new DeviceInfo("b", "Tablet", "android", "Tab", "active", "2026-11-30 09:00:00 UTC", false) });
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.device_remove).getVisibility());
        row = adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_remove).getVisibility());
    }
}
