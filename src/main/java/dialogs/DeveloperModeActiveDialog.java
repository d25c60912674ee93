package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.prilarix.android.procountor.R;

public class DeveloperModeActiveDialog extends AlertDialog.Builder {
  public DeveloperModeActiveDialog(Context context) {
    // The themed context goes to the superclass before the setters below use it.
    super(new ContextThemeWrapper(context, R.style.DialogTheme));

    setTitle("Developer mode active");
    setMessage("Debug menu items have now been enabled in the Settings menu");
    setCancelable(false);
    setPositiveButton(getContext().getText(android.R.string.ok), null);
  }
}
