/*
 * Wires TapConfirmationActivity to its layout. The constructor fills each bound field from the
 * given root view and attaches debounced click listeners. One listener goes to tap_button_confirm
 * and calls confirmButtonClicked; the other goes to tap_button_cancel and calls
 * cancelButtonClicked with the clicked view.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class TapConfirmationActivity_ViewBinding implements Unbinder {

    /**
     * source is the root view searched for each id; target receives the views and the click
     * callbacks.
     */
    public TapConfirmationActivity_ViewBinding(TapConfirmationActivity target, View source) {
        // The description string names the field in the error ButterKnife raises when the id is
        // not found in source.
        target.mTextViewActionName = Utils.findRequiredViewAsType(source, R.id.text_action_name, "field 'mTextViewActionName'", TextView.class);
        target.mTextViewMessage = Utils.findRequiredViewAsType(source, R.id.text_transaction_message, "field 'mTextViewMessage'", WebView.class);
        target.mImageViewLogo = Utils.findRequiredViewAsType(source, R.id.transaction_logo, "field 'mImageViewLogo'", ImageView.class);
        target.mImageViewBackground = Utils.findRequiredViewAsType(source, R.id.transaction_background, "field 'mImageViewBackground'", ImageView.class);
        target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mTextViewStatus'", TextView.class);
        target.mImageViewCancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'mImageViewCancel'", ImageView.class);
        target.mImageViewDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'mImageViewDone'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        // The lookup and the cast are split so that the same view serves both as the
        // mConfirmButton field and as the target of the confirm listener.
        View view = Utils.findRequiredView(source, R.id.tap_button_confirm, "field 'mConfirmButton' and method 'confirmButtonClicked'");
        target.mConfirmButton = Utils.castView(view, R.id.tap_button_confirm, "field 'mConfirmButton'", Button.class);
        // The debouncing listener drops rapid repeat clicks, so one tap sends one answer.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.confirmButtonClicked();
            }
        });
        // The cancel button gets no field, only a listener, and the view variable is reused for
        // it.
        view = Utils.findRequiredView(source, R.id.tap_button_cancel, "method 'cancelButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancelButtonClicked(view);
            }
        });
    }
}
