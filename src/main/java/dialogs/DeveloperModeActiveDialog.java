package dialogs;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import c.b.k.g_2;

import com.prilarix.android.procountor.R;

public class DeveloperModeActiveDialog extends g_2.a_2 {
  public DeveloperModeActiveDialog(Context context) {
    // The themed context goes to the superclass before any field of this.a is written below.
    super(new ContextThemeWrapper(context, R.style.DialogTheme));

    AlertController.b params = this.a;
    params.f = "Developer mode active";
    params.h = "Debug menu items have now been enabled in the Settings menu";
    params.m = false;
    params.i = params.a.getText(android.R.string.ok);
    this.a.j = null;
  }
}
