package app.confirm;

import com.prilarix.bank_demo.transaction_confirm.FingerPrintConfirmationActivity;

import app.auth.ConfirmationCallback;

public class FingerprintConfirmCallback implements ConfirmationCallback<Integer> {

    public final FingerPrintConfirmationActivity activity;

    public FingerprintConfirmCallback(FingerPrintConfirmationActivity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        this.activity.onDismiss();
    }

    public void onStatusChanged(boolean unrecognised, String text, int code, boolean stillGoing) {
        // Posts to the UI thread; only unrecognised and code are passed on, text and stillGoing are
        // dropped.
        this.activity.runOnUiThread(() -> activity.onFingerprintError(unrecognised, code));
    }
}
