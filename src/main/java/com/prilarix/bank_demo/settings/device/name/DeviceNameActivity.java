package com.prilarix.bank_demo.settings.device.name;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindView;

import com.prilarix.android.procountor.R;

import app.auth.Step;
import app.activity.TransactionActivity;

/**
 * Nickname editing screen. The activity is itself the TextWatcher for the nickname field.
 */
public class DeviceNameActivity extends TransactionActivity implements TextWatcher {

    @BindView(R.id.toolbar_offline_passcode)
    public Toolbar mToolbar;
    @BindView(R.id.edit_nickname)
    public EditText mEditNickname;
    @BindView(R.id.button_ok)
    public Button mButtonOk;
    @BindView(R.id.error_status)
    public TextView mErrorStatus;

    /**
     * The binding resolves these with ContextCompat.getColor, so they hold colour ints, not
     * resource ids.
     */
    @BindColor(R.color.red)
    public int redColor;
    @BindColor(R.color.dark_blue)
    public int darkBlueColor;
    @BindColor(R.color.white)
    public int whiteColor;

    public String nickname;
    /**
     * Null until a native method assigns it.
     */
    public Step device = null;

    // The method bodies are provided by the native library.
    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    public native void M( View v );

    public native void L( Step step, Boolean result, Exception exception );

    @Override
    public native void onPause();

    /**
     * Android calls beforeTextChanged, onTextChanged, then afterTextChanged for each edit; all
     * three are native.
     */
    @Override
    public native void onTextChanged( CharSequence s, int start, int before, int count );

    @Override
    public native void beforeTextChanged( CharSequence s, int start, int count, int after );

    @Override
    public native void afterTextChanged( Editable s );

    @Override
    public native void onBackPressed();
}
