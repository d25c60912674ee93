package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.prilarix.android.procountor.R;

public class OfflineErrorDialog extends AlertDialog.Builder {

  /**
   * Title and message come from the themed context, but the OK label is read from the caller's unwrapped
   * context.
   */
  public OfflineErrorDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));

    setCancelable(false);
    setTitle(getContext().getText(R.string.dlg_title_error));
    setMessage(getContext().getText(R.string.dlg_offline_msg));
    setPositiveButton(context.getString(R.string.action_ok), null);
  }
}
