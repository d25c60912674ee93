package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prilarix.android.procountor.R;

import app.activity.SecureActivity;
import app.network.StatusViews;
import app.auth.Step;
import app.auth.TransactionInfo;

/**
 * Confirmation screen with a single cancel action. Its lifecycle and click bodies are native in
 * "mfjava".
 */
public class FaceConfirmationActivity extends SecureActivity {

    /**
     * Static, so every instance shares one value. It outlives a single activity instance but not
     * the process.
     */
    public static TransactionInfo pendingRequest;

    public StatusViews transactionPresenter;

    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;
    /**
     * Holds the error_holder layout, a LinearLayout, not a Button.
     */
    @BindView(R.id.error_holder) public LinearLayout mConfirmButton;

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

    /**
     * The binding class wires this to tap_button_cancel through a debouncing listener.
     */
    @OnClick({ R.id.tap_button_cancel })
    public native void cancelButtonClicked(View view);

    public native void N(Step step, Integer status, Exception error);

}
