package dialogs;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import c.b.k.g_2;

import com.prilarix.android.procountor.R;

/**
 * Builds a confirmation prompt on the themed context; the only label assigned here is the platform
 * cancel string.
 */
public class EnableDeveloperModeDialog extends g_2.a_2 {
  public EnableDeveloperModeDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));
    AlertController.b params = this.a;
    params.m = false;
    params.f = "Developer Mode";
    params.h = "Are you sure you want to enable Developer mode?";
    params.k = params.a.getText(android.R.string.cancel);
    this.a.l = null;
  }
}
