/*
 * Displays the offline passcode behind the PIN gate. Each resume refreshes the gate inputs,
 * creates a CountdownTicker, fills the labels at once and schedules the ticker on a one-second
 * timer. The ticker reports back through showCountdown from the timer thread, which hops to the UI
 * thread. Pausing or destroying the screen cancels the timer and its task.
 */
package com.prilarix.bank_demo.offline_code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;

import app.activity.GatedActivity;
import app.activity.SecuritySettings;
import app.session.countdown.CountdownTicker;
import app.session.countdown.CountdownView;
import app.auth.AuthSession;
import app.auth.Confirmations;

import java.util.Timer;

/**
 * Shows the offline TOTP code and the seconds it stays valid; the labels are driven by a
 * CountdownTicker.
 */
public class OfflinePasscodeActivity extends GatedActivity implements CountdownView {

    @Override
    public void onResume() {
        // The gate inputs are assigned before super.onResume(), so they hold current values when
        // the base class runs.
        launchAllowed = AuthSession.isInitialized();
        requiresPin = Confirmations.isPinSet();
        pinLevel = SecuritySettings.getPinLevel();
        super.onResume();
        CountdownTicker ticker = new CountdownTicker(this);
        countdown = ticker;
        // The first tick fills the labels synchronously instead of waiting for the timer thread.
        ticker.tick();
        // start the one-second timer only once
        if (ticker.timer == null) {
            synchronized (Timer.class) {
                if (ticker.timer == null) {
                    (ticker.timer = new Timer()).scheduleAtFixedRate(ticker.task, 0L, 1000L);
                }
            }
        }
    }

    @BindView(R.id.prilarix_offlinecode_codeLabel) public TextView codeLabel;
    @BindView(R.id.prilarix_offlinecode_timeLabel) public TextView timeLabel;
    @BindView(R.id.toolbar_offline_passcode) public Toolbar mToolbar;

    /**
     * Kept so that stopCountdown can reach the timer and task of the ticker started in onResume.
     */
    public CountdownTicker countdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_passcode);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    /**
     * Called on the ticker's timer thread.
     */
    @Override
    public void showCountdown(String value, String code) {
        runOnUiThread(() -> showPasscode(code, value));
    }

    /**
     * With a PIN set the gate checks it; without one it asks for a new PIN.
     */
    @Override
    public Intent createGateIntent(boolean requiresPin, GatedActivity.GateMode gateMode) {
        // The gate mode is not used. The PIN screen always gets a back action, and requiresPin
        // becomes its loginChange flag.
        return new PinCodeActivity().createIntent(this, true, requiresPin);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, then plays the slide-out animation. The
        // toolbar's navigation button takes the same path.
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.slide_out_left);
    }

    public void onNavigationClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onPause() {
        stopCountdown();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    public void stopCountdown() {
        // Guarded so that a second call, such as onDestroy after onPause, or a call before any
        // resume does nothing. Nulling the timer marks the countdown as stopped.
        if (countdown != null && countdown.timer != null) {
            countdown.timer.cancel();
            countdown.timer = null;
            countdown.task.cancel();
        }
    }

    public void showPasscode(final String passcode, final String time) {
        codeLabel.setText(passcode);
        timeLabel.setText(time);
    }
}
