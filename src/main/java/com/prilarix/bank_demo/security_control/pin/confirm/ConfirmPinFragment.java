/*
 * Second step of PIN setup. The PIN typed on the create screen arrives through ARG_PIN, and the
 * keypad fills a PinView with the second entry. When the PinView reports completion, the two
 * strings are compared. On a match the PIN goes to mpnd.setPin with the instance handle and the
 * fragment finishes with a result. On a mismatch the fragment pops itself and shows a new
 * CreatePinFragment flagged with ARG_MISMATCH, so the user starts over from the first entry.
 */
package com.prilarix.bank_demo.security_control.pin.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.security_control.pin.create.CreatePinFragment;
import com.prilarix.sdk.mpnd;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import app.auth.pin.AuthView;
import fragments.ResultFragment;
import app.core.widget.keypad.KeypadListener;

public class ConfirmPinFragment extends ResultFragment implements KeypadListener, AuthView {

    @BindView(R.id.pinview)
    public PinView mPinView;

    @BindView(R.id.keypad_pin)
    public Keypad mKeypad;

    public String pinCode;
    public String confirmPin;
    public boolean pinMismatch;
    public View rootView;

    public static final String ARG_PIN = "pin";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, or this throws NullPointerException. A bundle without ARG_PIN
        // leaves pinCode null, and every later comparison then takes the mismatch path.
        pinCode = getArguments().getString(ARG_PIN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_pin, container, false);
        ButterKnife.bind(this, rootView);
        // The keypad writes digits into this PinView and reports progress to this fragment through
        // onPinCompleted and onPinChanged.
        mKeypad.setPinView(mPinView);
        mKeypad.setListener(this);
        return rootView;
    }

    @Override
    public void onPinCompleted() {
        confirmPin = mPinView.getPin();
        // String.equals is exact and case-sensitive, and it is false when pinCode is null.
        // Entering 1234 after 1243 therefore falls through to the mismatch branch.
        if (confirmPin.equals(pinCode)) {
            // Stores the new PIN and gives back every attempt.
            mpnd.setPin(mpnd.getInstance().handle, confirmPin);
            finishWithResult();
        } else {
            pinMismatch = true;
            Bundle args = new Bundle();
            args.putBoolean(CreatePinFragment.ARG_MISMATCH, true);
            CreatePinFragment create = new CreatePinFragment();
            create.setArguments(args);
            // The confirm screen leaves the back stack before the create screen is shown, so Back
            // from the new create screen cannot return here.
            getFragmentManager().popBackStack();
            ((PinCodeActivity) getActivity()).showFragment(create, false);
        }
    }

    /**
     * Nothing is compared until the PIN is complete, so partial edits need no handling.
     */
    @Override
    public void onPinChanged() {
    }

    // No presenter drives this screen.
    @Override
    public void showUnavailable() {
    }

    @Override
    public void showPrompt() {
    }

    @Override
    public void showError(String triesRemaining) {
    }

    @Override
    public void showLockout() {
    }

    @Override
    public void onAuthenticated() {
    }
}
