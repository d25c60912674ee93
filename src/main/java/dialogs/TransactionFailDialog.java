package dialogs;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import c.b.k.g_2;

import com.prilarix.android.procountor.R;

public class TransactionFailDialog extends g_2.a_2 {

  /**
   * Unlike OfflineErrorDialog, the OK label here is the platform android.R.string.ok, not the
   * app's R.string.action_ok.
   */
  public TransactionFailDialog(Context context) {
    super(new ContextThemeWrapper(context, R.style.DialogTheme));

    AlertController.b params = this.a;
    params.f = params.a.getText(R.string.dlg_transaction_fail_title);
    AlertController.b params1 = this.a;
    params1.h = params1.a.getText(R.string.dlg_transaction_fail_msg);
    AlertController.b params2 = this.a;
    params2.m = false;
    params2.i = params2.a.getText(android.R.string.ok);
    this.a.j = null;
  }
}
