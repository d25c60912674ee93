package com.prilarix.bank_demo.transaction_confirm;

import android.content.Intent;
import android.os.Bundle;

import app.activity.GatedActivity;
import app.activity.SecuritySettings;
import app.auth.AuthSession;
import app.auth.Confirmations;
import app.auth.Interactions;
import app.auth.TransactionInfo;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;

import java.util.Timer;

/**
 * Pending-transaction screen. timer and transactionId are public fields, so PollTask can reach
 * them through its activity reference.
 */
public class TransactionPendingActivity extends GatedActivity {

    public Timer timer;
    public String transactionId;

    /**
     * A poll on the timer's thread: syncs, and once the awaited transaction (any, without an id)
     * has arrived hands over to the main thread.
     */
    public static void onTimerTick(TransactionPendingActivity transactionPendingActivity) {
        Interactions.syncIfReady();
        for (TransactionInfo request : Interactions.getAvailableRequests()) {
            if (transactionPendingActivity.transactionId == null || transactionPendingActivity.transactionId.equals(request.getId())) {
                transactionPendingActivity.runOnUiThread(transactionPendingActivity::onTransactionArrived);
                return;
            }
        }
    }

    // The sync that fetched the transaction has opened its confirmation screen through the bus.
    public void onTransactionArrived() {
        timer.cancel();
    }

    @Override
    public Intent createGateIntent(boolean requiresPin, GateMode gateMode) {
        return new PinCodeActivity().createIntent(this, false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pending);
        transactionId = getIntent().getStringExtra("transactionId");
    }

    // A handled transaction ends the wait; a cancelled one leaves the failure dialog up.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49376 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onResume() {
        // GatedActivity reads these in super.onResume to decide on the PIN gate.
        launchAllowed = AuthSession.isInitialized();
        requiresPin = Confirmations.isPinSet();
        pinLevel = SecuritySettings.getPinLevel();
        super.onResume();
        timer = new Timer();
        timer.scheduleAtFixedRate(new PollTask(this), 0, 2000);
    }

    @Override
    public void onPause() {
        timer.cancel();
        super.onPause();
    }

    // Opening the confirmation keeps the PIN verification, as startActivity does.
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode != 536) {
            startingActivity = true;
        }
        super.startActivityForResult(intent, requestCode);
    }
}
