/*
 * Binds FingerprintFragment's status icon and text, turns the text into a debounced tap target
 * that falls back to the PIN, and loads the error colour.
 */
package com.prilarix.bank_demo.security_control.fingerprint;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvato.easyfont.TextView;
import com.prilarix.android.procountor.R;

public class FingerprintFragment_ViewBinding implements Unbinder {
  public FingerprintFragment_ViewBinding(final FingerprintFragment target, View source) {
    target.fpStatusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'fpStatusIcon'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_fp_status, "field 'fpStatusText' and method 'onFpTextClick'");
    // The status text is cast to a TextView subclass, which still fits the field's
    // android.widget.TextView type.
    target.fpStatusText = Utils.castView(view, R.id.txt_fp_status, "field 'fpStatusText'", TextView.class);
    // Debouncing drops rapid repeat taps, so a burst of taps swaps in the PIN fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFpTextClick();
      }
    });
    Context context = source.getContext();
    // Read once at bind time, and applied later by showStatus.
    target.errorColor = context.getColor(R.color.red);
  }
}
