/*
 * Wires FaceConfirmationActivity's fields from the inflated layout, failing at bind time if any id
 * is missing or its view has another class. The cancel view has no field. It is looked up only to
 * attach a debouncing click listener that calls cancelButtonClicked.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class FaceConfirmationActivity_ViewBinding implements Unbinder {

    public FaceConfirmationActivity_ViewBinding(FaceConfirmationActivity target, View source) {
        target.mTextViewActionName = Utils.findRequiredViewAsType(source, R.id.text_action_name, "field 'mTextViewActionName'", TextView.class);
        target.mTextViewMessage = Utils.findRequiredViewAsType(source, R.id.text_transaction_message, "field 'mTextViewMessage'", WebView.class);
        target.mImageViewLogo = Utils.findRequiredViewAsType(source, R.id.transaction_logo, "field 'mImageViewLogo'", ImageView.class);
        target.mImageViewBackground = Utils.findRequiredViewAsType(source, R.id.transaction_background, "field 'mImageViewBackground'", ImageView.class);
        target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mTextViewStatus'", TextView.class);
        target.mImageViewCancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'mImageViewCancel'", ImageView.class);
        target.mImageViewDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'mImageViewDone'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorHolder = Utils.findRequiredViewAsType(source, R.id.error_holder, "field 'mErrorHolder'", LinearLayout.class);

        View view;
        // The lookup fails at bind time if the layout lacks tap_button_cancel, even though no
        // field holds the view.
        view = Utils.findRequiredView(source, R.id.tap_button_cancel, "method 'cancelButtonClicked'");
        // DebouncingOnClickListener drops a second click that arrives before the main thread
        // re-enables clicks, so a quick double tap sends one deny, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancelButtonClicked(view);
            }
        });
    }
}
