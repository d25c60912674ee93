/*
 * Builds a dialog with the disconnecting title and description in DialogTheme; it adds no buttons
 * and keeps the builder's default cancel behaviour.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.prilarix.android.procountor.R;

public class DisconnectingDialog extends AlertDialog.Builder {
  public DisconnectingDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));
    setTitle(context.getString(R.string.title_dialog_disconnecting));
    setMessage(R.string.description_dialog_disconnecting);
  }
}
