package com.prilarix.bank_demo.offline_code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import c.b.k.k_2;

import com.prilarix.android.procountor.R;

import app.activity.GatedActivity;
import app.session.countdown.CountdownTicker;
import app.session.countdown.CountdownView;
import app.auth.AuthSession;
import app.auth.Confirmations;

import java.util.Timer;

/**
 * The labels are driven by a CountdownTicker. The lifecycle methods marked native are in the
 * mfjava library.
 */
public class OfflinePasscodeActivity extends GatedActivity implements CountdownView {

    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public void onResume() {
        authSession = AuthSession.getInstance();
        confirmations = Confirmations.getInstance();
        // These are set before super.onResume(), so they are already in place when the superclass
        // resume runs.
        resumeState = k_2.i_2.s0();
        super.onResume();
        // Each resume builds a new ticker and replaces the one in countdown.
        CountdownTicker ticker = new CountdownTicker(this);
        countdown = ticker;
        ticker.refresh();
        // start the one-second timer only once
        if (ticker.timer == null) {
            // The lock is on the Timer class, shared by every caller. The first run is immediate
            // (delay 0), then every 1000 ms at a fixed rate.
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

    public CountdownTicker countdown;

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void c(String text1, String text2);

    @Override
    public native Intent L(boolean enrollAllowed, GatedActivity.GateMode enrollMode);

    @Override
    public native void onBackPressed();

    public native void N(View view);

    @Override
    public native void onPause();

    @Override
    public native void onDestroy();

    public native void M(final String passcode, final String time);
}
