package com.prilarix.bank_demo.transaction_confirm;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.melvato.easyfont.TextView;
import com.prilarix.android.procountor.R;
import com.prilarix.ui.keypad.Keypad;
import com.prilarix.ui.pin.PinView;

import app.activity.SecureActivity;
import app.network.StatusViews;
import app.auth.pin.AuthStatePresenter;
import app.auth.pin.AuthView;
import app.auth.Step;
import app.core.input.pin.PinListener;

/**
 * PIN-only confirmation screen that reuses the fingerprint screen's view ids. Like that screen, it
 * implements PinListener and AuthView. All bodies are native in "mfjava".
 */
public class PinCodeConfirmationActivity extends SecureActivity implements PinListener, AuthView {

    public AuthStatePresenter fingerPrintHelper;
    public StatusViews presenter;

    /**
     * TextView is the easyfont class, so the views at these ids must be of that class.
     */
    @BindView(R.id.text_action_name) public TextView mTextViewActionName;
    @BindView(R.id.text_transaction_message) public WebView mTextViewMessage;
    @BindView(R.id.transaction_logo) public ImageView mImageViewLogo;
    @BindView(R.id.transaction_background) public ImageView mImageViewBackground;
    @BindView (R.id.pin_layout) public LinearLayout mPinHolder;
    @BindView (R.id.error_holder) public LinearLayout mErrorHolder;
    @BindView (R.id.buttonHolder) public RelativeLayout mButtonHolder;
    @BindView (R.id.pinview) public PinView mPinView;
    @BindView(R.id.keypad_pin) public Keypad mKeypad;
    @BindView(R.id.pin_error) public TextView mTextViewPinError;
    @BindView(R.id.txt_enter_pin) public TextView mTextViewEnterPin;
    /**
     * Bound in the binding class together with the confirm click listener. The cancel button,
     * tap_button_cancel, has no field here.
     */
    @BindView(R.id.tap_button_confirm) public Button mButton;
    @BindView(R.id.text_status) public TextView mTextViewStatus;
    @BindView(R.id.img_cancel) public ImageView mImageViewCancel;
    @BindView(R.id.img_done) public ImageView mImageViewDone;
    @BindView(R.id.progressBar) public ProgressBar mProgressBar;
    @BindView(R.id.transaction_id) public TextView mTextViewTransactionId;

    static {
        // Implementations of the native methods live in this library.
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onResume();

    @Override
    public native void u();

    @Override
    public native void f();

    @Override
    public native void q();

    @Override
    public native void h();

    @Override
    public native void i();

    @Override
    public native void j(String error);

    @Override
    public native void k();

    @Override
    public native void o();

    @Override
    public native void g();

    public native void N(Step step, Integer status, Exception error);

    public native void O();

    public native void P(Step step, Integer status, Exception error);

    /**
     * Declared last here, but the system calls onCreate before onResume whatever the declaration
     * order.
     */
    @Override
    public native void onCreate(Bundle savedInstanceState);

}
