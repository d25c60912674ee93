/*
 * Wires FingerPrintConfirmationActivity's fields from the inflated layout and attaches click
 * listeners for its three buttons. Each lookup fails at bind time if the id is absent or its view
 * is not of the field's class. The text fields are checked against com.melvato.easyfont.TextView.
 * The confirm and PIN buttons are stored as fields as well as wired, while the cancel view only
 * gets a listener.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvato.easyfont.TextView;
import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

public class FingerPrintConfirmationActivity_ViewBinding implements Unbinder {

    public FingerPrintConfirmationActivity_ViewBinding(FingerPrintConfirmationActivity target, View source) {
        // findRequiredViewAsType throws an IllegalStateException naming the field from the quoted
        // description, so a layout change fails here rather than as a null later.
        target.mTextViewActionName = Utils.findRequiredViewAsType(source, R.id.text_action_name, "field 'mTextViewActionName'", TextView.class);
        target.mTextViewMessage = Utils.findRequiredViewAsType(source, R.id.text_transaction_message, "field 'mTextViewMessage'", WebView.class);
        target.mTextViewTransactionId = Utils.findRequiredViewAsType(source, R.id.transaction_id, "field 'mTextViewTransactionId'", TextView.class);
        target.mImageViewLogo = Utils.findRequiredViewAsType(source, R.id.transaction_logo, "field 'mImageViewLogo'", ImageView.class);
        target.mImageViewBackground = Utils.findRequiredViewAsType(source, R.id.transaction_background, "field 'mImageViewBackground'", ImageView.class);
        target.mErrorHolder = Utils.findRequiredViewAsType(source, R.id.error_holder, "field 'mErrorHolder'", LinearLayout.class);
        target.mButtonHolder = Utils.findRequiredViewAsType(source, R.id.buttonHolder, "field 'mButtonHolder'", RelativeLayout.class);
        target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mTextViewStatus'", TextView.class);
        target.mImageViewCancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'mImageViewCancel'", ImageView.class);
        target.mImageViewDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'mImageViewDone'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mPinButtonHolder = Utils.findRequiredViewAsType(source, R.id.tap_btn_layout, "field 'mPinButtonHolder'", RelativeLayout.class);

        View view;
        // One lookup feeds both mConfirmButton and its listener, so both always refer to the same
        // view.
        view = Utils.findRequiredView(source, R.id.tap_button_confirm, "field 'mConfirmButton' and method 'confirmButtonClicked'");
        target.mConfirmButton = Utils.castView(view, R.id.tap_button_confirm, "field 'mConfirmButton'", Button.class);
        // The debouncing listener drops a second tap that arrives before the main thread
        // re-enables clicks, so one tap submits one PIN or starts one prompt.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.confirmButtonClicked();
            }
        });

        // Tapping this switches to PIN entry, the same route the prompt's use-PIN button and its
        // errors take.
        view = Utils.findRequiredView(source, R.id.tap_btn_pin, "field 'mButtonPin' and method 'confirmWithPinButtonClicked'");
        target.mButtonPin = Utils.castView(view, R.id.tap_btn_pin, "field 'mButtonPin'", Button.class);
        // Debouncing keeps a quick double tap from creating two presenters one after the other.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.confirmWithPinButtonClicked();
            }
        });

        // These lookups come after the button wiring; the order does not matter, since each one
        // reads only the source view.
        target.mPinHolder = Utils.findRequiredViewAsType(source, R.id.pin_layout, "field 'mPinHolder'", LinearLayout.class);
        target.mPinView = Utils.findRequiredViewAsType(source, R.id.pinview, "field 'mPinView'", PinView.class);
        target.mKeypad = Utils.findRequiredViewAsType(source, R.id.keypad_pin, "field 'mKeypad'", Keypad.class);
        target.fpStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'fpStatusIcon'", ImageView.class);
        target.fpStatusText = Utils.findRequiredViewAsType(source, R.id.txt_fp_status, "field 'fpStatusText'", TextView.class);
        target.mTextViewPinError = Utils.findRequiredViewAsType(source, R.id.pin_error, "field 'mTextViewPinError'", TextView.class);
        target.mTextViewEnterPin = Utils.findRequiredViewAsType(source, R.id.txt_enter_pin, "field 'mTextViewEnterPin'", TextView.class);

        // Cancel has no field; the view is looked up only for its listener, which denies through
        // cancelButtonClicked.
        view = Utils.findRequiredView(source, R.id.tap_button_cancel, "method 'cancelButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancelButtonClicked();
            }
        });
    }
}
