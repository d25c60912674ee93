/*
 * Confirms a transaction by PIN alone. onCreate links the keypad to the pin view and this screen,
 * disables confirm and creates the AuthStatePresenter at once, so PIN entry is the only path.
 * Keypad changes toggle the confirm button, and a tap hands the PIN to the presenter. The AuthView
 * methods show the prompt, errors, lockout or success. onAuthenticated confirms with factor 2 and
 * cancel denies with the same factor, both ending in ConfirmationViews.finish.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvato.easyfont.TextView;
import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import app.activity.SecureActivity;
import app.auth.Interactions;
import app.confirm.ConfirmationViews;
import app.network.StatusViews;
import app.auth.pin.AuthStatePresenter;
import app.auth.pin.AuthView;
import app.auth.Step;
import app.core.widget.keypad.KeypadListener;

/**
 * PIN-only confirmation screen that reuses the fingerprint screen's view ids. Like that screen, it
 * implements KeypadListener and AuthView; it confirms with factor 2.
 */
public class PinCodeConfirmationActivity extends SecureActivity implements KeypadListener, AuthView {

    /**
     * Set once in onCreate and never cleared, so confirmButtonClicked can use it without a null
     * check.
     */
    public AuthStatePresenter pinHelper;
    public StatusViews presenter;

    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView (R.id.pin_layout) public LinearLayout mPinHolder;
    @BindView (R.id.error_holder) public LinearLayout mErrorHolder;
    @BindView (R.id.buttonHolder) public RelativeLayout mButtonHolder;
    @BindView (R.id.pinview) public PinView mPinView;
    @BindView(R.id.keypad_pin) public Keypad mKeypad;
    @BindView(R.id.pin_error) public TextView mTextViewPinError;
    @BindView(R.id.txt_enter_pin) public TextView mTextViewEnterPin;
    @BindView(R.id.tap_button_confirm) public Button mConfirmButton;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;
    @BindView(R.id.transaction_id) public TextView mTextViewTransactionId;

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            ConfirmationViews.show(activeRequest, mTextViewActionName, mTextViewMessage);
            // Skipped while finishing, so activeRequest is not read for a screen that is closing.
            mTextViewTransactionId.setText(activeRequest.getId());
        }
    }

    @Override
    public void onPinChanged() {
        // Confirm stays off after each change until onPinCompleted turns it back on, and a stale
        // error line is hidden.
        mConfirmButton.setEnabled(false);
        mTextViewPinError.setVisibility(View.GONE);
    }

    /**
     * An answer started elsewhere closes this screen once no request is left.
     */
    @Override
    public void onConfirmed() {
        onStarted();
    }

    @Override
    public void onDenied() {
        onStarted();
    }

    /**
     * The attempts ran out and the vault is locked, so the device has to enrol again.
     */
    @Override
    public void showLockout() {
        Intent intent = new EnrollmentActivity().createIntent(this);
        startActivity(intent);
        finish();
    }

    @Override
    public void showPrompt() {
        mPinHolder.setVisibility(View.VISIBLE);
        mErrorHolder.setVisibility(View.GONE);
        mTextViewPinError.setVisibility(View.GONE);
        mTextViewEnterPin.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String triesRemaining) {
        // triesRemaining must parse as a decimal integer: "3" formats wrong_pin with 3, and
        // anything else throws NumberFormatException. Clearing the PIN makes the next attempt
        // start empty.
        mTextViewPinError.setText(getString(R.string.wrong_pin, Integer.parseInt(triesRemaining)));
        mTextViewPinError.setVisibility(View.VISIBLE);
        mPinView.clear();
        mConfirmButton.setEnabled(false);
    }

    @Override
    public void onAuthenticated() {
        // The screen is marked as answered before the request goes out, and hiding the PIN entry
        // keeps a second PIN from being sent while it is in flight.
        confirmed = true;
        mConfirmButton.setEnabled(false);
        mPinHolder.setVisibility(View.GONE);
        presenter.showLoading();
        Interactions.startInteraction(activeRequest, 2, true, this::onConfirmResult);
    }

    @Override
    public void onPinCompleted() {
        mConfirmButton.setEnabled(true);
    }

    /**
     * Without a PIN the transaction can only be denied.
     */
    @Override
    public void showUnavailable() {
        mPinHolder.setVisibility(View.GONE);
        mErrorHolder.setVisibility(View.VISIBLE);
        mTextViewStatus.setText(R.string.pin_not_set);
        mConfirmButton.setEnabled(false);
    }

    public void onConfirmResult(Step step, Integer status, Exception error) {
        // Only the status is used; true marks this as the confirm outcome.
        ConfirmationViews.finish(this, presenter, status, true);
    }

    public void confirmButtonClicked() {
        // Confirm is only enabled after onPinCompleted, so a tap normally submits a full PIN.
        pinHelper.onPinEntered(mPinView.getPin());
    }

    public void onDenyResult(Step step, Integer status, Exception error) {
        ConfirmationViews.finish(this, presenter, status, false);
    }

    public void cancelButtonClicked() {
        confirmed = true;
        mConfirmButton.setEnabled(false);
        presenter.showLoading();
        // Factor 2 matches the confirm path, whereas the fingerprint screen denies with factor 3.
        Interactions.deny(activeRequest, 2, this::onDenyResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_confirmation);
        ButterKnife.bind(this);
        presenter = ConfirmationViews.statusViews(this, mTextViewStatus, mImageViewCancel, mImageViewDone, mProgressBar);
        mKeypad.setPinView(mPinView);
        mKeypad.setListener(this);
        // Starts disabled so nothing can be submitted before the keypad reports a complete PIN.
        mConfirmButton.setEnabled(false);
        // Created after the views and keypad are wired, so any AuthView call made on this screen
        // finds them bound.
        pinHelper = new AuthStatePresenter(this);
    }

}
