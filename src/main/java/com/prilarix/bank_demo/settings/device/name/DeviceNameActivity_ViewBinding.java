/*
 * Binds DeviceNameActivity's toolbar, nickname field, OK button and status text. OK taps go
 * through a debounced listener to onOkClicked. The three @BindColor fields are resolved through
 * Context.getColor, which Android provides from API level 23.
 */
package com.prilarix.bank_demo.settings.device.name;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class DeviceNameActivity_ViewBinding implements Unbinder {
    public DeviceNameActivity_ViewBinding(DeviceNameActivity activity, View view) {
        activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_offline_passcode, "field 'mToolbar'", Toolbar.class);
        activity.mEditNickname = Utils.findRequiredViewAsType(view, R.id.edit_nickname, "field 'mEditNickname'", EditText.class);
        // The button is found untyped so the same View can take the click listener after being
        // cast into mButtonOk.
        View okButton = Utils.findRequiredView(view, R.id.button_ok, "field 'mButtonOk' and method 'onOkClicked'");
        activity.mButtonOk = Utils.castView(okButton, R.id.button_ok, "field 'mButtonOk'", Button.class);
        // Debouncing drops a second click delivered before the first has finished. Together with
        // onOkClicked disabling the button, one tap enqueues one NicknameChangeRequest.
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onOkClicked(view);
            }
        });
        activity.mErrorStatus = Utils.findRequiredViewAsType(view, R.id.error_status, "field 'mErrorStatus'", TextView.class);
        // The colours are read once at bind time, so a theme change afterwards does not update
        // these fields.
        Context context = view.getContext();
        activity.redColor = context.getColor(R.color.red);
        activity.darkBlueColor = context.getColor(R.color.dark_blue);
        activity.whiteColor = context.getColor(R.color.white);
    }
}
