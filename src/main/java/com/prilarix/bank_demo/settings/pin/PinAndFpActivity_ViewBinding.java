/*
 * Wires PinAndFpActivity's fields from the inflated layout. Each view is looked up by id and cast
 * to the field's type, failing at bind time if it is absent or of another class. The two colours
 * are resolved from the source's context. The settings list gets an item click listener that opens
 * PinCodeActivity for whatever position was tapped.
 */
package com.prilarix.bank_demo.settings.pin;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.ui.SwitchButton;

public class PinAndFpActivity_ViewBinding implements Unbinder {

    public PinAndFpActivity_ViewBinding(PinAndFpActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_offline_passcode, "field 'mToolbar'", Toolbar.class);
        target.pinSwitchEnabled = Utils.findRequiredViewAsType(source, R.id.switch_button_enabled, "field 'pinSwitchEnabled'", SwitchButton.class);
        target.pinSwitchDisabled = Utils.findRequiredViewAsType(source, R.id.switch_button_disabled, "field 'pinSwitchDisabled'", SwitchButton.class);
        target.fingerprintSwitchEnabled = Utils.findRequiredViewAsType(source, R.id.switch2_button_enabled, "field 'fingerprintSwitchEnabled'", SwitchButton.class);
        target.fingerprintSwitchDisabled = Utils.findRequiredViewAsType(source, R.id.switch2_button_disabled, "field 'fingerprintSwitchDisabled'", SwitchButton.class);
        target.pinSwitchDescription = Utils.findRequiredViewAsType(source, R.id.switch1_description, "field 'pinSwitchDescription'", TextView.class);
        target.fingerprintSwitchDescription = Utils.findRequiredViewAsType(source, R.id.switch2_description, "field 'fingerprintSwitchDescription'", TextView.class);

        // One lookup serves both the field and the click listener. The cast to AdapterView holds
        // because castView has already checked that the view is a ListView.
        View view = Utils.findRequiredView(source, R.id.listview_settings, "field 'listView' and method 'onListItemClicked'");
        target.listView = Utils.castView(view, R.id.listview_settings, "field 'listView'", ListView.class);
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The only row changes the PIN
                target.startActivity(new PinCodeActivity().createIntent(target, true, false));
            }
        });

        // Colours are read from the source view's context at bind time, so they follow that
        // context's theme and configuration.
        Context context = source.getContext();
        target.darkBlueColor = context.getColor(R.color.dark_blue);
        target.disabledColor = context.getColor(R.color.color_disabled_text_button);
    }
}
