/*
 * Confirms or denies a transaction by swipe. onCreate builds the status views, starts the swipe
 * presenter on the swipe text and attaches a SwipeFeedback that forwards right swipes to
 * onSwipedRight. Both that method and the cancel button check and set confirmed, so whichever
 * comes first sends the only request, with factor 1 in both cases. Its callback hands the status
 * to ConfirmationViews.finish.
 */
package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.shimmer.ShimmerTextView;

import app.activity.SecureActivity;
import app.auth.Interactions;
import app.confirm.ConfirmationViews;
import app.network.StatusViews;
import app.auth.Step;
import app.core.input.swipe.SwipePresenter;

/**
 * Confirmation screen driven by a swipe gesture (factor 1). SwipeFeedback holds a reference to it.
 */
public class SwipeConfirmationActivity extends SecureActivity {

    public StatusViews presenter;
    /**
     * Started on the swipe text in onCreate and cancelled once an answer is sent.
     */
    public SwipePresenter swipePresenter;

    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.text_swipe) public ShimmerTextView mTextViewSwipe;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_confirmation);
        ButterKnife.bind(this);
        presenter = ConfirmationViews.statusViews(this, mTextViewStatus, mImageViewCancel, mImageViewDone, mProgressBar);
        swipePresenter = new SwipePresenter();
        swipePresenter.start(mTextViewSwipe);
        // The activity is passed twice, as the target for onSwipedRight and as the Context the
        // listener's superclass needs.
        mTextViewSwipe.setOnTouchListener(new SwipeFeedback(this, this));
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * A right swipe confirms; later swipes are ignored.
     */
    public void onSwipedRight() {
        if (!confirmed) {
            confirmed = true;
            // Example: a swipe followed by a cancel tap sends one confirm, because the cancel
            // finds confirmed already true and does nothing.
            swipePresenter.cancel();
            presenter.showLoading();
            Interactions.confirm(activeRequest, 1, this::onConfirmResult);
        }
    }

    public void cancelButtonClicked() {
        if (!confirmed) {
            // The same guard as the swipe, so a cancel after a swipe, or a second cancel, sends
            // nothing.
            confirmed = true;
            swipePresenter.cancel();
            presenter.showLoading();
            Interactions.deny(activeRequest, 1, this::onDenyResult);
        }
    }

    public void onConfirmResult(Step step, Integer status, Exception e) {
        // Step and exception are ignored; true marks the confirm outcome.
        ConfirmationViews.finish(this, presenter, status, true);
    }

    public void onDenyResult(Step step, Integer status, Exception e) {
        ConfirmationViews.finish(this, presenter, status, false);
    }

}
