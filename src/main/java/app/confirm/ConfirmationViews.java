package app.confirm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.InputStream;
import java.net.URL;

/**
 * What the five confirmation screens share: their status area, the transaction they show and how
 * they close on the server's answer.
 */
public final class ConfirmationViews {

    /**
     * First state: cancel icon and "cancelled"; second state: done icon and "confirmed".
     */
    public static StatusViews statusViews(Activity activity, TextView text, ImageView cancel, ImageView done, ProgressBar progress) {
        StatusViews views = new StatusViews(text, cancel, done, progress);
        views.primaryText = activity.getString(R.string.transaction_confirmed);
        views.secondaryText = activity.getString(R.string.transaction_cancelled);
        return views;
    }

    public static void show(Activity activity, TransactionInfo info, TextView header, WebView message, ImageView logo, ImageView background) {
        header.setText(info.getHeader());
        message.loadDataWithBaseURL(null, ((Transaction) info.transaction).messageText, "text/html", "utf-8", null);
        load(activity, logo, info.getLogoUrl());
        load(activity, background, info.getBackgroundImageUrl());
    }

    /**
     * Without a url the view keeps its own image.
     */
    public static void load(Activity activity, ImageView view, String url) {
        if (url == null) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                activity.runOnUiThread(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Shows the server's status for a confirm or deny, then closes: RESULT_OK when it was taken
     * (1), else RESULT_CANCELED, on which the caller shows the failure dialog. Results may come on
     * a network thread.
     */
    public static void finish(SecureActivity activity, StatusViews status, Integer code, boolean confirm) {
        activity.runOnUiThread(() -> {
            boolean ok = code != null && code == 1;
            if (ok && confirm) {
                status.showSecondState();
            } else {
                if (!ok) {
                    status.secondaryText = activity.getString(code != null && code == 3 ? R.string.transaction_expired : R.string.dlg_transaction_fail_title);
                }
                status.showFirstState();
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
        });
    }
}
