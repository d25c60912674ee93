/*
 * Assigns ListDevicesActivity's three @BindView fields by id, each a required, type-checked
 * lookup. No listeners are attached here, because onCreate sets the toolbar navigation and row
 * click handlers itself.
 */
package com.prilarix.bank_demo.settings.device.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class ListDevicesActivity_ViewBinding implements Unbinder {
    public ListDevicesActivity_ViewBinding(ListDevicesActivity activity, View view) {
        activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_offline_passcode, "field 'mToolbar'", Toolbar.class);
        // devices_list must be a ListView, since onDevicesLoaded sets its adapter and visibility.
        activity.listView = Utils.findRequiredViewAsType(view, R.id.devices_list, "field 'listView'", ListView.class);
        activity.noDevices = Utils.findRequiredViewAsType(view, R.id.no_devices, "field 'noDevices'", TextView.class);
    }
}
