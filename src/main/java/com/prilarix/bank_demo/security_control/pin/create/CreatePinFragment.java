/*
 * First step of PIN setup. The keypad fills a PinView, and OK is enabled only after the PinView
 * reports a complete PIN. Tapping OK passes that PIN to a new ConfirmPinFragment through ARG_PIN.
 * The confirmation sends the user back here, as a new instance flagged with ARG_MISMATCH, when the
 * second entry differs; the flag shows the mismatch message until the next keypad change.
 * isPinValid follows the keypad callbacks, and isConfirming stops one PIN from opening two
 * confirmation screens.
 */
package com.prilarix.bank_demo.security_control.pin.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.security_control.pin.confirm.ConfirmPinFragment;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import app.auth.pin.AuthView;
import fragments.CardNumberFragment;
import app.core.widget.keypad.KeypadListener;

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
     * Set when OK opens the confirmation and cleared each time the view is rebuilt.
     */
    public boolean isConfirming = false;

    /**
     * Set in the arguments when the confirmation did not match, to show why the user is back here.
     */
    public static final String ARG_MISMATCH = "mismatch";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_pin, container, false);
        ButterKnife.bind(this, rootView);
        keypad.setPinView(pinView);
        keypad.setListener(this);
        mButtonOk.setEnabled(false);
        // Back from the confirmation returns to this instance with an empty PIN view.
        isConfirming = false;
        errorTextView.setText(R.string.pins_do_not_match);
        // A first visit has no arguments or no flag, so the error stays hidden; only a bundle with
        // ARG_MISMATCH true shows it.
        errorTextView.setVisibility(getArguments() != null && getArguments().getBoolean(ARG_MISMATCH)
                ? View.VISIBLE : View.GONE);
        mButtonOk.setOnClickListener(v -> {
            // Both checks guard against repeats. With a complete PIN, a first tap sets
            // isConfirming, and a second quick tap finds it true and is ignored.
            if (isPinValid && !isConfirming) {
                // The PIN is read when OK is tapped, not stored at completion; any edit in between
                // has already disabled OK through onPinChanged.
                pinCode = pinView.getPin();
                isConfirming = true;
                Bundle args = new Bundle();
                args.putString(ConfirmPinFragment.ARG_PIN, pinCode);
                ConfirmPinFragment confirm = new ConfirmPinFragment();
                confirm.setArguments(args);
                ((PinCodeActivity) getActivity()).showFragment(confirm, true);
            }
        });
        return rootView;
    }

    @Override
    public void onPinCompleted() {
        // Only completion enables OK.
        isPinValid = true;
        mButtonOk.setEnabled(true);
    }

    @Override
    public void onPinChanged() {
        // Any keypad change after completion, such as deleting a digit, disables OK again until
        // the PIN is complete once more. It also hides the mismatch message.
        isPinValid = false;
        mButtonOk.setEnabled(false);
        errorTextView.setVisibility(View.GONE);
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
