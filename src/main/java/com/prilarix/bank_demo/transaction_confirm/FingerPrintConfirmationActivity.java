/*
 * Confirms a transaction by fingerprint or, failing that, by PIN. onCreate starts the
 * BiometricPrompt, whose results come back through onFingerprintError: success confirms with
 * factor 3, and other errors switch to PIN entry. The prompt's use-PIN button and a missing sensor
 * also switch to PIN entry. Switching creates an AuthStatePresenter, given this screen as its
 * AuthView, and its presence in pinHelper changes what the confirm button does. onAuthenticated
 * then confirms with factor 2. Confirm and deny both end in ConfirmationViews.finish.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.CancellationSignal;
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
import app.activity.SecuritySettings;
import app.auth.AuthPromptCallback;
import app.auth.BiometricAuthManager;
import app.auth.Interactions;
import app.confirm.ConfirmationViews;
import app.confirm.FingerprintConfirmCallback;
import app.network.StatusViews;
import app.auth.pin.AuthStatePresenter;
import app.auth.pin.AuthView;
import app.auth.Step;
import app.core.widget.keypad.KeypadListener;

/**
 * Confirmation screen offering fingerprint (factor 3) and PIN entry. Because it implements
 * KeypadListener and AuthView, it can be passed wherever those types are expected.
 */
public class FingerPrintConfirmationActivity extends SecureActivity implements KeypadListener, AuthView {

    /**
     * Null until PIN mode starts; confirmButtonClicked uses that null to choose between restarting
     * the prompt and submitting the PIN.
     */
    public AuthStatePresenter pinHelper;
    public StatusViews presenter;

    /**
     * TextView here is com.melvato.easyfont.TextView, not android.widget.TextView. The views at
     * these ids must be of that class.
     */
    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;
    @BindView (R.id.error_holder) public LinearLayout mErrorHolder;
    @BindView (R.id.buttonHolder) public RelativeLayout mButtonHolder;
    @BindView(R.id.transaction_id) public TextView mTextViewTransactionId;
    @BindView(R.id.tap_btn_layout) public RelativeLayout mPinButtonHolder;
    @BindView(R.id.tap_button_confirm) public Button mConfirmButton;
    @BindView(R.id.tap_btn_pin) public Button mButtonPin;
    @BindView (R.id.pin_layout) public LinearLayout mPinHolder;
    @BindView (R.id.pinview) public PinView mPinView;
    @BindView(R.id.keypad_pin) public Keypad mKeypad;
    @BindView(R.id.status_icon) public ImageView fpStatusIcon;
    @BindView(R.id.txt_fp_status) public TextView fpStatusText;
    @BindView(R.id.pin_error) public TextView mTextViewPinError;
    @BindView(R.id.txt_enter_pin) public TextView mTextViewEnterPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_confirmation);
        ButterKnife.bind(this);
        presenter = ConfirmationViews.statusViews(this, mTextViewStatus, mImageViewCancel, mImageViewDone, mProgressBar);
        mKeypad.setPinView(mPinView);
        mKeypad.setListener(this);
        // Passing false keeps the fall-back to PIN silent when the sensor is unusable at start.
        startFingerprintPrompt(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            ConfirmationViews.show(activeRequest, mTextViewActionName, mTextViewMessage);
            // The transaction id is shown alongside the name and message and, like them, is
            // skipped when the activity is finishing.
            mTextViewTransactionId.setText(activeRequest.getId());
        }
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
    public void onPinChanged() {
        // Every change disables confirm until onPinCompleted enables it again, so confirm is only
        // on with a complete PIN as the keypad reports it. A stale error line is hidden.
        mConfirmButton.setEnabled(false);
        mTextViewPinError.setVisibility(View.GONE);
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
        // triesRemaining must be a decimal integer string: "2" formats wrong_pin with 2, while a
        // non-numeric value throws NumberFormatException. The PIN is cleared so the next attempt
        // starts empty.
        mTextViewPinError.setText(getString(R.string.wrong_pin, Integer.parseInt(triesRemaining)));
        mTextViewPinError.setVisibility(View.VISIBLE);
        mPinView.clear();
        mConfirmButton.setEnabled(false);
    }

    /**
     * The PIN path confirms as the PIN screen does, with factor 2.
     */
    @Override
    public void onAuthenticated() {
        confirmed = true;
        mConfirmButton.setEnabled(false);
        // The PIN entry is hidden so no second PIN can be submitted while the request is in
        // flight.
        mPinHolder.setVisibility(View.GONE);
        presenter.showLoading();
        Interactions.startInteraction(activeRequest, 2, true, this::onConfirmResult);
    }

    @Override
    public void onPinCompleted() {
        mConfirmButton.setEnabled(true);
    }

    @Override
    public void showUnavailable() {
        mPinHolder.setVisibility(View.GONE);
        mErrorHolder.setVisibility(View.VISIBLE);
        // mTextViewStatus is also one of the views handed to the status views in onCreate, so this
        // message sits on the line they write to.
        mTextViewStatus.setText(R.string.pin_not_set);
        mConfirmButton.setEnabled(false);
    }

    public void onConfirmResult(Step step, Integer status, Exception error) {
        // Step and error are ignored; the status alone decides what finish shows, with true
        // marking a confirm.
        ConfirmationViews.finish(this, presenter, status, true);
    }

    /**
     * Every prompt outcome but its negative button, on the main thread: a finger not recognised
     * (showErrorMessage), success (status -1) or an error that ends the prompt.
     */
    public void onFingerprintError(boolean showErrorMessage, int status) {
        if (showErrorMessage) {
            // A failed finger only updates the status line; no mode switch happens here.
            fpStatusText.setTextColor(getColor(R.color.red));
            fpStatusText.setText(R.string.fingerprint_not_recognized);
        } else if (status == -1) {
            confirmed = true;
            // The buttons in mButtonHolder are hidden so nothing more can be tapped while the
            // confirmation is in flight.
            mButtonHolder.setVisibility(View.GONE);
            presenter.showLoading();
            // Interactions.confirm takes only tap and swipe.
            Interactions.startInteraction(activeRequest, 3, true, this::onConfirmResult);
        } else {
            confirmWithPinButtonClicked();
        }
    }

    public void onDismiss() {
        // The prompt's use-PIN button lands here on the main executor and switches to PIN entry.
        confirmWithPinButtonClicked();
    }

    /**
     * Starts the fingerprint prompt; without a usable sensor it falls back to the PIN, saying why
     * when asked.
     */
    public static boolean startFingerprintPrompt(FingerPrintConfirmationActivity activity, boolean showErrorMessage) {
        if (!SecuritySettings.isFingerprintUsable(activity)) {
            // Falling back first sets up the PIN path whether or not the reason is then shown.
            activity.confirmWithPinButtonClicked();
            if (showErrorMessage) {
                activity.mTextViewPinError.setText(R.string.fingerprint_unavailable);
                activity.mTextViewPinError.setVisibility(View.VISIBLE);
            }
            // The callers shown here ignore the result; false means PIN mode was entered instead
            // of a prompt.
            return false;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.touch_sensor))
                .setNegativeButton(activity.getString(R.string.use_pin), activity.getMainExecutor(),
                        (dialog, which) -> activity.onDismiss())
                .build();
        // Callbacks run on the main executor, so the handlers can touch views directly.
        // AuthPromptCallback gets the activity both directly and wrapped in a
        // FingerprintConfirmCallback.
        prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(),
                new AuthPromptCallback(BiometricAuthManager.getInstance(), new FingerprintConfirmCallback(activity), activity));
        return true;
    }

    public void onDenyResult(Step step, Integer status, Exception error) {
        ConfirmationViews.finish(this, presenter, status, false);
    }

    /**
     * With the PIN shown the button submits it; before that it starts the prompt again.
     */
    public void confirmButtonClicked() {
        if (pinHelper != null) {
            // The PIN read from the pin view goes to the presenter built in
            // confirmWithPinButtonClicked.
            pinHelper.onPinEntered(mPinView.getPin());
        } else {
            // Passing true means a sensor that has become unusable is explained in the PIN error
            // line rather than the screen switching silently.
            startFingerprintPrompt(this, true);
        }
    }

    public void confirmWithPinButtonClicked() {
        // The PIN button and fingerprint status are hidden, and confirm stays off until a PIN is
        // complete. Each call replaces pinHelper with a new presenter, which can happen more than
        // once, for example from the PIN button and then a prompt error.
        mPinButtonHolder.setVisibility(View.GONE);
        fpStatusIcon.setVisibility(View.GONE);
        fpStatusText.setVisibility(View.GONE);
        mConfirmButton.setEnabled(false);
        pinHelper = new AuthStatePresenter(this);
    }

    public void cancelButtonClicked() {
        confirmed = true;
        mConfirmButton.setEnabled(false);
        presenter.showLoading();
        // The deny goes out with factor 3 whether the fingerprint prompt or the PIN entry is
        // showing.
        Interactions.deny(activeRequest, 3, this::onDenyResult);
    }

}
