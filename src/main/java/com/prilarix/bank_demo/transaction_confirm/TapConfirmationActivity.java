/*
 * Screen that answers the active request with factor 0, either confirming or denying it. onCreate
 * inflates the layout, binds the views and builds a status presenter over the status text, the
 * cancel and done icons and the progress bar. onResume shows the request's action name and
 * message. Each button disables confirm, shows loading and sends the answer through Interactions.
 * The callback then hands only the status to ConfirmationViews.finish, with true for a
 * confirmation and false for a denial.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.activity.SecureActivity;
import app.auth.Interactions;
import app.auth.Step;
import app.confirm.ConfirmationViews;
import app.network.StatusViews;

import com.prilarix.android.procountor.R;

/**
 * Confirmation screen: confirm with a tap (factor 0) or deny.
 */
public class TapConfirmationActivity extends SecureActivity {

    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;
    @BindView(R.id.tap_button_confirm) public Button mConfirmButton;
    /**
     * Created in onCreate after ButterKnife.bind, so the bound views it wraps are already set.
     */
    public StatusViews presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_confirmation);
        // Must run after setContentView, because binding looks up the views in the inflated
        // layout.
        ButterKnife.bind(this);
        presenter = ConfirmationViews.statusViews(this, mTextViewStatus, mImageViewCancel, mImageViewDone, mProgressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFinishing() is true once finish() has been called, so a screen already closing does
        // not render the request.
        if (!isFinishing()) {
            ConfirmationViews.show(activeRequest, mTextViewActionName, mTextViewMessage);
        }
    }

    @OnClick(R.id.tap_button_cancel)
    public void cancelButtonClicked(View view) {
        // Set before the network call on both the deny and the confirm path.
        confirmed = true;
        mConfirmButton.setEnabled(false);
        presenter.showLoading();
        // Sends factor 0, the same factor as the confirm path; the result arrives in onDenyResult.
        Interactions.deny(activeRequest, 0, this::onDenyResult);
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

    public void confirmButtonClicked() {
        confirmed = true;
        mConfirmButton.setEnabled(false);
        presenter.showLoading();
        Interactions.confirm(activeRequest, 0, this::onConfirmResult);
    }

    public void onConfirmResult(Step step, Integer status, Exception error) {
        // Only status reaches finish, and step and error are not read here.
        ConfirmationViews.finish(this, presenter, status, true);
    }

    public void onDenyResult(Step step, Integer status, Exception error) {
        ConfirmationViews.finish(this, presenter, status, false);
    }
}
