package com.prilarix.bank_demo.settings.device.name;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;

import app.auth.AuthSession;
import app.auth.NicknameChangeRequest;
import app.auth.SessionRequest;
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
     * The binding resolves these with Context.getColor, so they hold colour ints, not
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
     * The nickname request in flight, so that a pause can cancel it.
     */
    public Step pendingRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mEditNickname.addTextChangedListener(this);
        // The current nickname; setText also runs onTextChanged, which sets the OK button
        mEditNickname.setText(AuthSession.getNickname());
    }

    public void onOkClicked( View v ) {
        nickname = mEditNickname.getText().toString().trim();
        mButtonOk.setEnabled(false);
        // The request's spec is raw, so its result arrives as an Object
        pendingRequest = SessionRequest.enqueue(true, (step, result, e) -> onNicknameResult(step, (Boolean) result, e),
                new NicknameChangeRequest(nickname));
    }

    public void onNicknameResult( Step step, Boolean result, Exception exception ) {
        pendingRequest = null;
        if (Boolean.TRUE.equals(result)) {
            onBackPressed();
        } else {
            mErrorStatus.setTextColor(redColor);
            mErrorStatus.setText(R.string.nickname_not_saved);
            mButtonOk.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
            mButtonOk.setEnabled(true);
        }
        super.onPause();
    }

    /**
     * Android calls beforeTextChanged, onTextChanged, then afterTextChanged for each edit. OK is
     * enabled only for a name that is not blank.
     */
    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
        mButtonOk.setEnabled(s.toString().trim().length() > 0);
        mErrorStatus.setText("");
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public void afterTextChanged( Editable s ) {
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.slide_out_left);
    }
}
