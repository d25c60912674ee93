/*
 * Looks up the toolbar and the two passcode labels in the inflated layout and assigns them to
 * OfflinePasscodeActivity's fields. A missing view fails the bind immediately.
 */
package com.prilarix.bank_demo.offline_code;

import android.view.View;
import android.widget.TextView;

import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class OfflinePasscodeActivity_ViewBinding implements Unbinder {
  public OfflinePasscodeActivity_ViewBinding(OfflinePasscodeActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_offline_passcode, "field 'mToolbar'", Toolbar.class);
    target.codeLabel = Utils.findRequiredViewAsType(source, R.id.prilarix_offlinecode_codeLabel, "field 'codeLabel'", TextView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.prilarix_offlinecode_timeLabel, "field 'timeLabel'", TextView.class);
  }
}
