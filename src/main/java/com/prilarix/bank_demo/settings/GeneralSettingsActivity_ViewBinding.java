/*
 * Binds GeneralSettingsActivity's views and wires its two click paths. A list row click starts one
 * of three settings activities. A debounced click on the version label goes to
 * onDevUnlockerClicked. It also loads the settings_and_help strings into mSettingsItemsArray,
 * which onCreate then passes to SettingsRowAdapter.
 */
package com.prilarix.bank_demo.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.settings.device.list.ListDevicesActivity;
import com.prilarix.bank_demo.settings.device.name.DeviceNameActivity;
import com.prilarix.bank_demo.settings.pin.PinAndFpActivity;

public class GeneralSettingsActivity_ViewBinding implements Unbinder {
    public GeneralSettingsActivity_ViewBinding( GeneralSettingsActivity target, View source ) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_settings, "field 'mToolbar'", Toolbar.class);
        // The list is found untyped first so the same View can take the item-click listener after
        // being cast into the field.
        View settingsListView = Utils.findRequiredView(source, R.id.listview_settings,
                "field 'mListViewSettings' and method 'launchSettingsActivity'");
        target.mListViewSettings = Utils.castView(settingsListView, R.id.listview_settings, "field 'mListViewSettings'", ListView.class);
        ((AdapterView) settingsListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Rows: device name, PIN and fingerprint, device list
                Intent[] intents = {new DeviceNameActivity().createIntent(target), new PinAndFpActivity().createIntent(target),
                        new ListDevicesActivity().createIntent(target)};
                // Only rows 0 to 2 open a screen. Position 3 or any later row from
                // settings_and_help starts nothing and skips onChildActivityStarted.
                if (position < 3 && position >= 0) {
                    target.startActivity(intents[position]);
                    target.onChildActivityStarted();
                }
            }
        });
        View versionView = Utils.findRequiredView(source, R.id.Version, "field 'mTextViewVersion' and method 'onDevUnlockerClicked'");
        target.mTextViewVersion = Utils.castView(versionView, R.id.Version, "field 'mTextViewVersion'", TextView.class);
        // Debounced, so the framework drops extra clicks that arrive while one is still being
        // delivered; each counted tap in the seven-tap run is a separate delivered click.
        versionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDevUnlockerClicked(view);
            }
        });
        target.supportIdTextView = Utils.findRequiredViewAsType(source, R.id.supportId, "field 'supportIdTextView'", TextView.class);
        // Fills the @BindArray field straight from resources, with no view lookup involved.
        target.mSettingsItemsArray = source.getContext().getResources().getStringArray(R.array.settings_and_help);
    }
}
