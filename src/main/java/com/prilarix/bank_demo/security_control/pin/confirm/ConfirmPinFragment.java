package com.prilarix.bank_demo.security_control.pin.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import app.auth.pin.AuthView;
import fragments.ResultFragment;
import app.core.widget.keypad.KeypadListener;

/**
 * Screen for re-entering a PIN; the bound PIN view and keypad feed the KeypadListener and AuthView
 * methods below.
 */
public class ConfirmPinFragment extends ResultFragment implements KeypadListener, AuthView {

    /**
     * Null until ConfirmPinFragment_ViewBinding has run against the inflated layout.
     */
    @BindView(R.id.pinview)
    public PinView mPinView;

    @BindView(R.id.keypad_pin)
    public Keypad mKeypad;

    public String pinCode;
    public String confirmPin;
    public boolean pinMismatch;
    public View rootView;

    // The method bodies are provided by the native library.
    static {
        // If this library cannot be loaded, class initialization fails and the fragment cannot be
        // created.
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
