/*
 * Builds a non-cancelable developer-mode confirmation dialog in DialogTheme; the only button set
 * here is Cancel with a null listener, which just dismisses it.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.prilarix.android.procountor.R;

public class EnableDeveloperModeDialog extends AlertDialog.Builder {
  public EnableDeveloperModeDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));
    setCancelable(false);
    setTitle("Developer Mode");
    setMessage("Are you sure you want to enable Developer mode?");
    setNegativeButton(getContext().getText(android.R.string.cancel), null);
  }
}
