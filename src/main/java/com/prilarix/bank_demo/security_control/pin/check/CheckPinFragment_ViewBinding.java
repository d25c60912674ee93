/*
 * Binds CheckPinFragment's OK button, error text, PIN view and keypad, and routes OK taps to
 * okButtonClicked. Every lookup is required, so a layout missing any of these ids fails at bind
 * time.
 */
package com.prilarix.bank_demo.security_control.pin.check;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

public class CheckPinFragment_ViewBinding implements Unbinder {
  public CheckPinFragment_ViewBinding(CheckPinFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'mButtonOk' and method 'okButtonClicked'");
    target.mButtonOk = Utils.castView(view, R.id.button_ok, "field 'mButtonOk'", Button.class);
    // Debounced so that a quick double tap submits the PIN to the presenter only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.okButtonClicked();
      }
    });
    target.mTextViewError = Utils.findRequiredViewAsType(source, R.id.text_pin_error, "field 'mTextViewError'", TextView.class);
    target.mPinView = Utils.findRequiredViewAsType(source, R.id.pinview, "field 'mPinView'", PinView.class);
    target.mKeypad = Utils.findRequiredViewAsType(source, R.id.keypad_pin, "field 'mKeypad'", Keypad.class);
  }
}
