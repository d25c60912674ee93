/*
 * Wires SwipeConfirmationActivity's fields from the inflated layout, failing at bind time if any
 * id is absent or its view is not of the field's class; the swipe text must be a ShimmerTextView.
 * The cancel view sits at swipe_button_cancel rather than the tap screens' tap_button_cancel. It
 * has no field and only gets a debouncing click listener.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.shimmer.ShimmerTextView;

public class SwipeConfirmationActivity_ViewBinding implements Unbinder {

    public SwipeConfirmationActivity_ViewBinding(SwipeConfirmationActivity target, View source) {
        target.mTextViewActionName = Utils.findRequiredViewAsType(source, R.id.text_action_name, "field 'mTextViewActionName'", TextView.class);
        target.mTextViewMessage = Utils.findRequiredViewAsType(source, R.id.text_transaction_message, "field 'mTextViewMessage'", WebView.class);
        target.mTextViewSwipe = Utils.findRequiredViewAsType(source, R.id.text_swipe, "field 'mTextViewSwipe'", ShimmerTextView.class);
        target.mImageViewLogo = Utils.findRequiredViewAsType(source, R.id.transaction_logo, "field 'mImageViewLogo'", ImageView.class);
        target.mImageViewBackground = Utils.findRequiredViewAsType(source, R.id.transaction_background, "field 'mImageViewBackground'", ImageView.class);
        target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mTextViewStatus'", TextView.class);
        target.mImageViewCancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'mImageViewCancel'", ImageView.class);
        target.mImageViewDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'mImageViewDone'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);

        View view;
        view = Utils.findRequiredView(source, R.id.swipe_button_cancel, "method 'cancelButtonClicked'");
        // The debouncing drops a second tap that arrives before the main thread re-enables clicks,
        // and cancelButtonClicked also guards on confirmed, so repeats send nothing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancelButtonClicked();
            }
        });
    }
}
