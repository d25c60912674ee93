package com.prilarix.bank_demo.settings.device.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.prilarix.android.procountor.R;

import app.auth.DeviceInfo;
import app.auth.Step;
import app.activity.TransactionActivity;
import app.settings.devices.DeviceListAdapter;

/**
 * Device list screen. The binding fills the toolbar, the list and the empty-state text.
 */
public class ListDevicesActivity extends TransactionActivity {

    @BindView(R.id.toolbar_offline_passcode)
    public Toolbar mToolbar;
    @BindView(R.id.devices_list)
    public ListView listView;
    @BindView(R.id.no_devices)
    public TextView noDevices;

    public DeviceListAdapter deviceAdapter;
    public DeviceInfo[] devices;
    /**
     * Null until a native method assigns it.
     */
    public Step selectedDevice = null;

    // The method bodies are provided by the native library.
    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

    @Override
    public native void onPause();

    @Override
    public native void onBackPressed();

    public native void R( View v );

    /**
     * Callback shape of (step, result, exception). This one receives a device array; Q receives a
     * Boolean.
     */
    public native void S( Step step, DeviceInfo[] result, Exception exception );

    /**
     * Static, unlike the other handlers, so it has no activity instance and can only work from its
     * arguments.
     */
    public static native void P( AdapterView parent, View view, int position, long id );

    public native void O( int position, boolean isChecked );

    public native void N( int deviceIndex, DialogInterface dialog, int which );

    public native void Q( Step step, Boolean result, Exception exception );
}
