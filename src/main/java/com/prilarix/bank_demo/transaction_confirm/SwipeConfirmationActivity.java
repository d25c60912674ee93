package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.prilarix.android.procountor.R;
import com.prilarix.ui.shimmer.ShimmerTextView;

import app.activity.SecureActivity;
import app.network.StatusViews;
import app.auth.Step;
import app.core.input.swipe.SwipePresenter;

/**
 * Confirmation screen driven by a swipe gesture. SwipeFeedback holds a reference to it, and all
 * bodies are native in "mfjava".
 */
public class SwipeConfirmationActivity extends SecureActivity {

    public StatusViews presenter;
    public SwipePresenter swipePresenter;

    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.text_swipe) public ShimmerTextView mTextViewSwipe;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    /**
     * These TextViews are android.widget.TextView, unlike on the PIN and fingerprint screens,
     * which use the easyfont class.
     */
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;

    static {
        // Implementations of the native methods live in this library.
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

    @Override
    public native void f();

    @Override
    public native void q();

    public native void P();

    public native void N(Step step, Integer integer, Exception e);

    public native void O(Step step, Integer integer, Exception e);

}
