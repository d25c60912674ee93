package app.confirm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilarix.android.procountor.R;

import app.activity.SecureActivity;
import app.auth.Interactions;
import app.auth.Transaction;
import app.auth.TransactionInfo;
import app.network.StatusViews;

/**
 * What the five confirmation screens share: their status area, the transaction they show and how
 * they close on the server's answer.
 */
public final class ConfirmationViews {

    /**
     * Failure state: cancel icon and "cancelled"; success state: done icon and "confirmed".
     */
    public static StatusViews statusViews(Activity activity, TextView text, ImageView cancel, ImageView done, ProgressBar progress) {
        StatusViews views = new StatusViews(text, cancel, done, progress);
        views.successText = activity.getString(R.string.transaction_confirmed);
        views.failureText = activity.getString(R.string.transaction_cancelled);
        return views;
    }

    public static void show(TransactionInfo info, TextView header, WebView message) {
        header.setText(info.getHeader());
        message.loadDataWithBaseURL(null, ((Transaction) info.transaction).messageText, "text/html", "utf-8", null);
    }

    /**
     * Shows the server's status for a confirm or deny, then closes: RESULT_OK when it was taken
     * (1), else RESULT_CANCELED, on which the caller shows the failure dialog.
     */
    public static void finish(SecureActivity activity, StatusViews status, Integer code, boolean confirm) {
        boolean ok = code != null && code == 1;
        if (ok && confirm) {
            status.showSuccess();
        } else {
            if (!ok) {
                status.failureText = activity.getString(code != null && code == 3 ? R.string.transaction_expired : R.string.dlg_transaction_fail_title);
            }
            status.showFailure();
        }
        // Leaves the outcome on screen for a moment.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (ok) {
                activity.finishWithSuccess();
            } else {
                Interactions.listeners.remove(activity);
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        }, 1500);
    }
}
