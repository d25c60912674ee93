package app.confirm;

import com.prilarix.bank_demo.transaction_confirm.TransactionPendingActivity;

import java.util.TimerTask;

/**
 * Timer task that passes each run on to a {@link TransactionPendingActivity}.
 */
public class TransactionPollTask extends TimerTask {

    public final TransactionPendingActivity activity;

    public TransactionPollTask(TransactionPendingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread; the activity is passed explicitly to its static handler.
        TransactionPendingActivity.onTimerTick(this.activity);
    }
}
