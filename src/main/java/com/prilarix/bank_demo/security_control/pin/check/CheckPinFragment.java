package com.prilarix.bank_demo.security_control.pin.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import c.m.a.e_2;
import c.m.a.i_2;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import fragments.ResultFragment;
import app.auth.pin.AuthStatePresenter;
import app.auth.pin.AuthView;
import sdk.core.ui.keypad.KeypadListener;

public class CheckPinFragment  extends ResultFragment implements KeypadListener, AuthView {

	static {
		System.loadLibrary("mfjava");
	}

	@BindView(R.id.button_ok) public Button mButtonOk;
	@BindView(R.id.text_pin_error) public TextView mTextViewError;
	@BindView(R.id.pinview) public PinView mPinView;
	@BindView(R.id.keypad_pin) public Keypad mKeypad;

	public View rootView;
	public AuthStatePresenter pinHelper;

	public boolean pinValid;
	public boolean pinEntered;

    @Override
    public native void H(Bundle savedInstanceState);

	@Override
	public native View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public native void g();

	@Override
	public native void u();

    @Override
    public void showLockout() {
        // Builds the enrollment intent and starts it, with no animation, in place of this screen's
        // flow.
        Intent intent = new EnrollmentActivity().createStartIntent(f());
        i_2 activityHost = this.t;
        // Fails before the host is cast, if the fragment is not attached.
        if(activityHost==null){
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        e_2 hostActivity = (e_2) f();
        // The flag is raised only for the duration of the start call. The finally block lowers it
        // even if the start throws.
        hostActivity.l = true;
        try {
            c.i.e.a_2.j(hostActivity, intent, -1, null);
        } finally {
            hostActivity.l = false;
        }
        // The host is checked again before overridePendingTransition. Passing 0,0 means no enter
        // or exit animation.
        if(f()!=null)
        {
            f().overridePendingTransition(0,0);
        }
    }

    @Override
    public native void i();

    @Override public native void j(String description);

    @Override public native void k();

    @Override
    public native void o();

}
