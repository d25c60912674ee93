/*
 * Shows and changes two security settings, the PIN level and the auth mode, through
 * SecuritySettings and AuthSettings.Mode. onResume calls refresh, which reads both settings and
 * redraws the two rows through showRow. The enabled switches report user toggles to onPinSwitched
 * and onFingerprintSwitched, which write the setting back. Turning the PIN on while no PIN is set
 * first opens PinCodeActivity. onActivityResult stores the level once that returns RESULT_OK, and
 * the onResume that follows redraws the rows.
 */
package com.prilarix.bank_demo.settings.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.ui.SwitchButton;

import app.activity.SecuritySettings;
import app.activity.TransactionActivity;
import app.auth.Confirmations;
import app.resource.settings.AuthSettings;
import app.settings.SettingsRowAdapter;

/**
 * Settings screen with two switch rows. Each row has an enabled and a disabled SwitchButton and
 * its own description text: the enabled one is shown while the row can be used, the greyed disabled
 * one otherwise. The PIN switch sets the PIN level (0 off, 2 app and confirmations), the fingerprint
 * switch the auth mode (2 fingerprint, 1 PIN).
 */
public class PinAndFpActivity extends TransactionActivity {

    /**
     * Text colours for a row's description: dark blue while the row can be used, the disabled
     * colour otherwise.
     */
    @BindColor(R.color.dark_blue) public int darkBlueColor;
    @BindColor(R.color.color_disabled_text_button) public int disabledColor;

    /**
     * Only the enabled switches get listeners in onCreate; the disabled ones are shown in their
     * place and react to nothing here.
     */
    @BindView(R.id.switch_button_enabled) public SwitchButton pinSwitchEnabled;
    @BindView(R.id.switch_button_disabled) public SwitchButton pinSwitchDisabled;
    @BindView(R.id.switch2_button_enabled) public SwitchButton fingerprintSwitchEnabled;
    @BindView(R.id.switch2_button_disabled) public SwitchButton fingerprintSwitchDisabled;

    @BindView(R.id.switch1_description) public TextView pinSwitchDescription;
    @BindView(R.id.switch2_description) public TextView fingerprintSwitchDescription;

    @BindView(R.id.listview_settings) public ListView listView;
    @BindView(R.id.toolbar_offline_passcode) public Toolbar mToolbar;

    public SettingsRowAdapter pinSettings;

    public String[] pendingArgs;

    /**
     * Request code that ties the result in onActivityResult back to the PIN creation started in
     * onPinSwitched.
     */
    public static final int REQUEST_CREATE_PIN = 537;

    public PinAndFpActivity() {
        pendingArgs = new String[1];
    }

    @Override
    public void onBackPressed() {
        // The transition override follows finish so the slide-out animation applies to this close.
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_and_fp);
        // Binding must run before any @BindView or @BindColor field is read below.
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);
        pinSettings = new SettingsRowAdapter(this, getResources().getStringArray(R.array.pin_settings));
        listView.setAdapter(pinSettings);
        pinSwitchEnabled.setListener(this::onPinSwitched);
        fingerprintSwitchEnabled.setListener(this::onFingerprintSwitched);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up settings changed on other screens and the level
        // stored by onActivityResult. It also puts back a switch whose change was not stored.
        refresh();
    }

    public void refresh() {
        // Any nonzero level counts as on; for example, level 2 gives pinOn true and level 0 gives
        // false.
        boolean pinOn = SecuritySettings.getPinLevel() != 0;
        showRow(pinSwitchEnabled, pinSwitchDisabled, pinSwitchDescription, true, pinOn);
        // The PIN row is always usable. The fingerprint row is usable only when the PIN is on and
        // the sensor is usable, and it shows as on for any auth mode but 1.
        showRow(fingerprintSwitchEnabled, fingerprintSwitchDisabled, fingerprintSwitchDescription,
                pinOn && SecuritySettings.isFingerprintUsable(this), AuthSettings.Mode.getAuthMode() != 1);
    }

    public void showRow(SwitchButton enabled, SwitchButton disabled, TextView description, boolean usable, boolean isOn) {
        // The checked state is set even while the enabled switch is hidden, so it already shows
        // the stored value when it becomes visible.
        enabled.setChecked(isOn);
        enabled.setVisibility(usable ? View.VISIBLE : View.GONE);
        disabled.setVisibility(usable ? View.GONE : View.VISIBLE);
        description.setTextColor(usable ? darkBlueColor : disabledColor);
    }

    public void onNavigationClicked(View view) {
        onBackPressed();
    }

    public void onPinSwitched(SwitchButton view, boolean isOn) {
        // setChecked in refresh calls back here too
        if (isOn == (SecuritySettings.getPinLevel() != 0)) {
            // This return ends that callback without writing the level or calling refresh again,
            // so refresh is not reentered.
            return;
        }
        // isEmpty() is true when a PIN is set; without one it is created first
        if (isOn && !Confirmations.isPinSet()) {
            // The level is not written here; onActivityResult sets it to 2 only when PIN creation
            // returns RESULT_OK.
            startActivityForResult(new PinCodeActivity().createIntent(this, true, false), REQUEST_CREATE_PIN);
            return;
        }
        // Example: switching off stores 0, and switching on with a PIN already set stores 2;
        // refresh then greys or enables the fingerprint row to match.
        SecuritySettings.setPinLevel(isOn ? 2 : 0);
        refresh();
    }

    public void onFingerprintSwitched(SwitchButton view, boolean isOn) {
        if (isOn == (AuthSettings.Mode.getAuthMode() != 1)) {
            return;
        }
        // No refresh follows here, since the auth mode only sets this switch's own checked state,
        // which the user has just changed.
        AuthSettings.Mode.setAuthMode(isOn ? 2 : 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the level unchanged.
        if (requestCode == REQUEST_CREATE_PIN && resultCode == RESULT_OK) {
            SecuritySettings.setPinLevel(2);
        }
    }
}
