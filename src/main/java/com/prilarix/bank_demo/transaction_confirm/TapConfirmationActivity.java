package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.activity.SecureActivity;
import app.auth.Step;
import app.network.StatusViews;

import com.prilarix.android.procountor.R;

/**
 * Confirmation screen. Its lifecycle and click methods are native, so the mfjava library must be
 * loaded before any of them runs.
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
    public StatusViews presenter;

    static {
        // The static initializer loads the library when the class initializes, which is before
        // onCreate can be called.
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

    /**
     * The generated binding attaches a click listener for this id; the annotation records that
     * link.
     */
    @OnClick(R.id.tap_button_cancel)
    public native void cancelButtonClicked(View view);

    @Override
    public native void f();

    @Override
    public native void q();

    public native void P();

    public native void N(Step loader, Integer info, Exception error);

    public native void O(Step loader, Integer info, Exception error);
}
