/*
 * Binds only PinCodeActivity's toolbar. The fragments in its container bind their own views.
 */
package com.prilarix.bank_demo.security_control;

import android.view.View;

import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class PinCodeActivity_ViewBinding implements Unbinder {
  public PinCodeActivity_ViewBinding(PinCodeActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_pin_code, "field 'mToolbar'", Toolbar.class);
  }
}
