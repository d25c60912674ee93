package dialogs;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import c.b.k.g_2;

import com.prilarix.android.procountor.R;

public class OfflineErrorDialog extends g_2.a_2 {

  /**
   * Title and message come from params.a, but the OK label is read from the caller's unwrapped
   * context.
   */
  public OfflineErrorDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));

    AlertController.b params = this.a;
    params.m = false;
    params.f = params.a.getText(R.string.dlg_title_error);
    AlertController.b params1 = this.a;
    params1.h = params1.a.getText(R.string.dlg_offline_msg);
    this.a.i = context.getString(R.string.action_ok);
    this.a.j = null;
  }
}
