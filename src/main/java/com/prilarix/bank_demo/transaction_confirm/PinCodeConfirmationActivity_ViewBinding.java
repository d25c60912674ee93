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

public class PinCodeConfirmationActivity_ViewBinding implements Unbinder {

    /**
     * Binds all seventeen view fields declared in the activity and attaches two listeners, confirm
     * and cancel. Fields are bound in a different order from their declaration.
     */
    public PinCodeConfirmationActivity_ViewBinding(PinCodeConfirmationActivity target, View source) {
        target.mTextViewActionName = Utils.c(source, R.id.text_action_name, "field 'mTextViewActionName'", TextView.class);
        target.mTextViewMessage = Utils.c(source, R.id.text_transaction_message, "field 'mTextViewMessage'", WebView.class);
        target.mTextViewTransactionId = Utils.c(source, R.id.transaction_id, "field 'mTextViewTransactionId'", TextView.class);
        target.mImageViewLogo = Utils.c(source, R.id.transaction_logo, "field 'mImageViewLogo'", ImageView.class);
        target.mImageViewBackground = Utils.c(source, R.id.transaction_background, "field 'mImageViewBackground'", ImageView.class);
        target.mPinHolder = Utils.c(source, R.id.pin_layout, "field 'mPinHolder'", LinearLayout.class);
        target.mErrorHolder = Utils.c(source, R.id.error_holder, "field 'mErrorHolder'", LinearLayout.class);
        target.mButtonHolder = Utils.c(source, R.id.buttonHolder, "field 'mButtonHolder'", RelativeLayout.class);
        target.mPinView = Utils.c(source, R.id.pinview, "field 'mPinView'", PinView.class);
        target.mKeypad = Utils.c(source, R.id.keypad_pin, "field 'mKeypad'", Keypad.class);
        target.mTextViewPinError = Utils.c(source, R.id.pin_error, "field 'mTextViewPinError'", TextView.class);
        target.mTextViewEnterPin = Utils.c(source, R.id.txt_enter_pin, "field 'mTextViewEnterPin'", TextView.class);

        View view;
        // One lookup feeds both mButton and its listener, so both always refer to the same view.
        view = Utils.b(source, R.id.tap_button_confirm, "field 'mButton' and method 'confirmButtonClicked'");
        target.mButton = Utils.a(view, R.id.tap_button_confirm, "field 'mButton'", Button.class);
        // ButterKnife's debouncing flag is static. A confirm tap also blocks cancel, and listeners
        // on other screens, until the re-enable runnable posted to the view runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View view) {
                target.O();
            }
        });

        target.mTextViewStatus = Utils.c(source, R.id.text_status, "field 'mTextViewStatus'", TextView.class);
        target.mImageViewCancel = Utils.c(source, R.id.img_cancel, "field 'mImageViewCancel'", ImageView.class);
        target.mImageViewDone = Utils.c(source, R.id.img_done, "field 'mImageViewDone'", ImageView.class);
        target.mProgressBar = Utils.c(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);

        // Cancel keeps no field, so this listener is the only reference held to that view here.
        view = Utils.b(source, R.id.tap_button_cancel, "method 'cancelButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View view) {
                target.cancelButtonClicked();
            }
        });
    }
}
