/*
 * Assigns CreatePinFragment's four @BindView fields, one required, type-checked lookup per id. A
 * missing or wrongly typed view throws an exception carrying the quoted field name. No listener is
 * attached here; onCreateView wires the keypad and the OK button itself after ButterKnife.bind.
 */
package com.prilarix.bank_demo.security_control.pin.create;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

public class CreatePinFragment_ViewBinding implements Unbinder {
    public CreatePinFragment_ViewBinding(CreatePinFragment target, View source) {
        // button_ok must be a Button, since onCreateView disables it and sets its click listener.
        target.mButtonOk = Utils.findRequiredViewAsType(source, R.id.button_ok, "field 'mButtonOk'", Button.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.text_pin_error, "field 'errorTextView'", TextView.class);
        target.pinView = Utils.findRequiredViewAsType(source, R.id.pinview, "field 'pinView'", PinView.class);
        // The keypad id is the same one ConfirmPinFragment uses, in that fragment's own layout.
        target.keypad = Utils.findRequiredViewAsType(source, R.id.keypad_pin, "field 'keypad'", Keypad.class);
    }
}
