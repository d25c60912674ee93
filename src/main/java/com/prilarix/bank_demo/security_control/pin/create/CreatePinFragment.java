package com.prilarix.bank_demo.security_control.pin.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import app.auth.pin.AuthView;
import fragments.CardNumberFragment;
import app.core.widget.keypad.KeypadListener;

/**
 * Screen for choosing a new PIN. It binds an OK button and an error text besides the PIN view and
 * keypad.
 */
public class CreatePinFragment extends CardNumberFragment implements KeypadListener, AuthView {
    @BindView(R.id.button_ok)
    public Button mButtonOk;

    @BindView(R.id.text_pin_error)
    public TextView errorTextView;

    @BindView(R.id.pinview)
    public PinView pinView;

    @BindView(R.id.keypad_pin)
    public Keypad keypad;

    public boolean isPinValid;
    public String pinCode;
    public View rootView;

    /**
     * False on every new instance, so a fresh fragment never starts in the confirming state.
     */
    public boolean isConfirming = false;

    // The method bodies are provided by the native library.
    static {
        // If this library cannot be loaded, class initialization fails and none of the native
        // methods can be reached.
        System.loadLibrary("mfjava");
    }

    @Override
    public native void H(Bundle savedInstanceState);

    @Override
    public native View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public native void g();

    @Override
    public native void h();

    @Override
    public native void i();

    @Override
    public native void j(String pin);

    @Override
    public native void k();

    @Override
    public native void o();

    @Override
    public native void u();
}
