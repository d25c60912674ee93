/*
 * Builds a non-cancelable failed-transaction dialog whose title, message and OK label resolve
 * through the DialogTheme-wrapped context; its OK button has no listener and only dismisses.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.prilarix.android.procountor.R;

public class TransactionFailDialog extends AlertDialog.Builder {

  public TransactionFailDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));

    setTitle(getContext().getText(R.string.dlg_transaction_fail_title));
    setMessage(getContext().getText(R.string.dlg_transaction_fail_msg));
    setCancelable(false);
    setPositiveButton(getContext().getText(android.R.string.ok), null);
  }
}
