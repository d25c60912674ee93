/*
 * Shows the devices tied to the session and lets the user remove one. Each onResume fetches a
 * DeviceListRequest into onDevicesLoaded, which fills the list or shows the empty label. A row's
 * remove button asks for confirmation. Confirming enqueues a LockRequest behind a non-cancelable
 * DisconnectingDialog until onDeviceRemoved runs, and success fetches the list again.
 * pendingRequest and disconnecting hold the request and dialog in flight; onPause cancels the one
 * and dismisses the other. IOException failures show OfflineErrorDialog.
 */
package com.prilarix.bank_demo.settings.device.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;

import app.auth.DeviceInfo;
import app.auth.DeviceListRequest;
import app.auth.LockRequest;
import app.auth.SessionRequest;
import app.auth.Step;
import app.activity.TransactionActivity;
import app.settings.devices.DeviceListAdapter;
import dialogs.DisconnectingDialog;
import dialogs.OfflineErrorDialog;

import java.io.IOException;

public class ListDevicesActivity extends TransactionActivity {

    @BindView(R.id.toolbar_offline_passcode)
    public Toolbar mToolbar;
    @BindView(R.id.devices_list)
    public ListView listView;
    @BindView(R.id.no_devices)
    public TextView noDevices;

    public DeviceListAdapter deviceAdapter;
    /**
     * Kept so that onRemoveClicked and onRemoveConfirmed can map a row position back to a device.
     */
    public DeviceInfo[] devices;
    /**
     * The request in flight, so that a pause can cancel it.
     */
    public Step pendingRequest = null;
    public AlertDialog disconnecting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_devices);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // The static method reference fits OnItemClickListener's four-argument shape.
        listView.setOnItemClickListener(ListDevicesActivity::onDeviceClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, so returning to this screen refreshes it. onPause
        // has already cleared any earlier request.
        pendingRequest = SessionRequest.fetch(this::onDevicesLoaded, new DeviceListRequest());
    }

    @Override
    public void onPause() {
        // Cancelled and cleared before super.onPause, so the next onResume starts from no request.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        // Closed here, since the dialog cannot be dismissed by the user.
        if (disconnecting != null) {
            disconnecting.dismiss();
            disconnecting = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.slide_out_left);
    }

    public void onNavigationClicked( View v ) {
        onBackPressed();
    }

    /**
     * Callback shape of (step, result, exception). This one receives a device array;
     * onDeviceRemoved receives a Boolean.
     */
    public void onDevicesLoaded( Step step, DeviceInfo[] result, Exception exception ) {
        // Cleared first because this request is finished, so a later onPause has nothing to
        // cancel.
        pendingRequest = null;
        devices = result;
        // A null result from a failed fetch is treated like an empty list. An offline failure
        // therefore shows the empty label as well as the dialog below.
        boolean none = result == null || result.length == 0;
        noDevices.setVisibility(none ? View.VISIBLE : View.GONE);
        listView.setVisibility(none ? View.GONE : View.VISIBLE);
        // The adapter is replaced only when there are devices; for an empty result the list is
        // hidden and keeps its old adapter.
        if (!none) {
            deviceAdapter = new DeviceListAdapter(this, result);
            // The adapter reports the row position and a checked state; onRemoveClicked uses only
            // the position.
            deviceAdapter.removeListener = this::onRemoveClicked;
            listView.setAdapter(deviceAdapter);
        }
        if (exception instanceof IOException) {
            new OfflineErrorDialog(this).show();
        }
    }

    /**
     * Static, unlike the other handlers, so it has no activity instance and can only work from its
     * arguments.
     * A row click does nothing; only the row's remove button acts.
     */
    public static void onDeviceClicked( AdapterView parent, View view, int position, long id ) {
    }

    public void onRemoveClicked( int position, boolean isChecked ) {
        // The position indexes devices, the same array the adapter was built from, so the name in
        // the message matches the row.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme))
                .setMessage(getString(R.string.remove_device, devices[position].name))
                .setPositiveButton(R.string.action_ok, (dialog, which) -> onRemoveConfirmed(position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onRemoveConfirmed( int deviceIndex, DialogInterface dialog, int which ) {
        // lockRemove stays true from here until onDeviceRemoved clears it.
        deviceAdapter.lockRemove = true;
        // Non-cancelable, so Back cannot close it while the LockRequest runs; only onDeviceRemoved
        // or onPause dismisses it.
        disconnecting = new DisconnectingDialog(this).setCancelable(false).show();
        DeviceInfo device = devices[deviceIndex];
        // The request's spec is raw, so its result arrives as an Object
        pendingRequest = SessionRequest.enqueue(true, (step, result, e) -> onDeviceRemoved(step, (Boolean) result, e),
                new LockRequest(device, device.clientId));
    }

    public void onDeviceRemoved( Step step, Boolean result, Exception exception ) {
        pendingRequest = null;
        deviceAdapter.lockRemove = false;
        disconnecting.dismiss();
        disconnecting = null;
        // Boolean.TRUE.equals also covers a null result, which counts as failure.
        if (Boolean.TRUE.equals(result)) {
            // After a removal, the list is fetched again so the removed device disappears. A false
            // result without an IOException changes nothing visible.
            pendingRequest = SessionRequest.fetch(this::onDevicesLoaded, new DeviceListRequest());
        } else if (exception instanceof IOException) {
            new OfflineErrorDialog(this).show();
        }
    }
}
