/*
 * Shows a pending transaction that cannot be confirmed here and lets the user deny it. onCreate
 * builds the status views and shows the error holder, and onResume renders activeRequest into the
 * name and message views. The cancel tap denies through Interactions with factor 4, and its
 * callback hands the status to ConfirmationViews.finish. Answers given elsewhere route through
 * onStarted.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilarix.android.procountor.R;

import app.activity.SecureActivity;
import app.auth.Interactions;
import app.confirm.ConfirmationViews;
import app.network.StatusViews;
import app.auth.Step;
import app.auth.TransactionInfo;

/**
 * Confirmation screen with a single cancel action (factor 4).
 */
public class FaceConfirmationActivity extends SecureActivity {

    public static TransactionInfo pendingRequest;

    /**
     * Drives the status text, the cancel and done icons and the progress bar; showLoading is
     * called before the deny request goes out.
     */
    public StatusViews transactionPresenter;

    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;
    @BindView(R.id.error_holder) public LinearLayout mErrorHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_confirmation);
        ButterKnife.bind(this);
        transactionPresenter = ConfirmationViews.statusViews(this, mTextViewStatus, mImageViewCancel, mImageViewDone, mProgressBar);
        // Face recognition is never available, so the screen only explains that and offers deny.
        mErrorHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering is skipped when the activity is already closing, so activeRequest is not read
        // for a screen about to go away.
        if (!isFinishing()) {
            ConfirmationViews.show(activeRequest, mTextViewActionName, mTextViewMessage);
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

    @OnClick({ R.id.tap_button_cancel })
    public void cancelButtonClicked(View view) {
        // confirmed is set before the request goes out, marking that this screen has answered.
        confirmed = true;
        transactionPresenter.showLoading();
        Interactions.deny(activeRequest, 4, this::onDenyResult);
    }

    public void onDenyResult(Step step, Integer status, Exception error) {
        // The step and error are not used; only the status reaches finish, with false marking a
        // deny.
        ConfirmationViews.finish(this, transactionPresenter, status, false);
    }

}
