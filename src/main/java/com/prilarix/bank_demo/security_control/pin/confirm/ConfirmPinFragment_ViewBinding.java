/*
 * Assigns ConfirmPinFragment's two @BindView fields from the inflated view. A missing id, or a
 * view of another type, makes findRequiredViewAsType throw an exception naming the quoted field,
 * so layout mistakes fail at bind time.
 */
package com.prilarix.bank_demo.security_control.pin.confirm;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

public class ConfirmPinFragment_ViewBinding implements Unbinder {
    public ConfirmPinFragment_ViewBinding(ConfirmPinFragment target, View source) {
        target.mPinView = Utils.findRequiredViewAsType(source, R.id.pinview, "field 'mPinView'", PinView.class);
        target.mKeypad = Utils.findRequiredViewAsType(source, R.id.keypad_pin, "field 'mKeypad'", Keypad.class);
    }
}
