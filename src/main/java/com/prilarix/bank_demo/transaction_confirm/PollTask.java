/*
 * Timer task that, on each run, passes its activity to TransactionPendingActivity.onTimerTick on
 * the timer's own thread.
 */
package com.prilarix.bank_demo.transaction_confirm;

import java.util.TimerTask;

public class PollTask extends TimerTask {

    public final TransactionPendingActivity activity;

    @Override
    public void run() {
        TransactionPendingActivity.onTimerTick(activity);
    }

    public PollTask(TransactionPendingActivity activity) {
        this.activity = activity;
    }
}
