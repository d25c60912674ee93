/*
 * Checks an entered PIN on a keypad-driven screen. The keypad reports a finished PIN or an edit
 * through onPinCompleted and onPinChanged, which enable or disable the OK button. OK passes the
 * PIN to an AuthStatePresenter. The AuthView callbacks then show an error with the tries left,
 * open enrollment on lockout, switch to PIN creation when nothing can be checked, or handle
 * success. On success a change request moves on to choosing the new PIN, and a plain check
 * finishes with a result.
 */
package com.prilarix.bank_demo.security_control.pin.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.security_control.pin.create.CreatePinFragment;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import fragments.ResultFragment;
import app.auth.pin.AuthStatePresenter;
import app.auth.pin.AuthView;
import app.core.widget.keypad.KeypadListener;

public class CheckPinFragment  extends ResultFragment implements KeypadListener, AuthView {

	@BindView(R.id.button_ok) public Button mButtonOk;
	@BindView(R.id.text_pin_error) public TextView mTextViewError;
	@BindView(R.id.pinview) public PinView mPinView;
	@BindView(R.id.keypad_pin) public Keypad mKeypad;

	public View rootView;
	public AuthStatePresenter pinHelper;

	public boolean pinValid;
	public boolean pinEntered;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_check_pin, container, false);
		ButterKnife.bind(this, rootView);
		mKeypad.setPinView(mPinView);
		mKeypad.setListener(this);
		// Stays disabled until onPinCompleted reports a full PIN.
		mButtonOk.setEnabled(false);
		// Built after binding: its constructor already shows the prompt or the unavailable state.
		pinHelper = new AuthStatePresenter(this);
		return rootView;
	}

	public void okButtonClicked() {
		// Ignores a tap that arrives after an edit has made the PIN incomplete.
		if (pinValid) {
			pinHelper.onPinEntered(mPinView.getPin());
		}
	}

	@Override
	public void onPinCompleted() {
		// pinEntered stays true after later edits. Only pinValid follows the current input.
		pinEntered = pinValid = true;
		mButtonOk.setEnabled(true);
	}

	@Override
	public void onPinChanged() {
		pinValid = false;
		mButtonOk.setEnabled(false);
		mTextViewError.setVisibility(View.GONE);
	}

    @Override
    public void showLockout() {
        Intent intent = new EnrollmentActivity().createIntent(getActivity());
        // Throws when the fragment is detached, so startActivity is never reached on a detached
        // fragment.
        if(!isAdded()){
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        startActivity(intent);
        if(getActivity()!=null)
        {
            // Zero animations make the switch to enrollment instant.
            getActivity().overridePendingTransition(0,0);
        }
    }

	@Override
	public void showUnavailable() {
		// No PIN is set, so there is nothing to check: create one instead.
		((PinCodeActivity) getActivity()).showFragment(new CreatePinFragment(), false);
	}

	@Override
	public void showPrompt() {
		mTextViewError.setVisibility(View.GONE);
	}

	@Override
	public void showError(String triesRemaining) {
		// triesRemaining must be a decimal integer string. For example, "2" puts 2 into the
		// wrong-PIN text, and anything non-numeric throws NumberFormatException.
		mTextViewError.setText(getString(R.string.wrong_pin, Integer.parseInt(triesRemaining)));
		mTextViewError.setVisibility(View.VISIBLE);
		// The entry is cleared and OK disabled, so the next attempt starts from an empty PIN.
		mPinView.clear();
		pinValid = false;
		mButtonOk.setEnabled(false);
	}

	@Override
	public void onAuthenticated() {
		// Changing the PIN goes on to choosing the new one.
		if (!getActivity().getIntent().getBooleanExtra(PinCodeActivity.EXTRA_LOGIN_CHANGE, true)) {
			((PinCodeActivity) getActivity()).showFragment(new CreatePinFragment(), false);
		} else {
			// A check, which is the default when the extra is missing, ends the screen with a
			// result.
			finishWithResult();
		}
	}
}
