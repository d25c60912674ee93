/*
 * Wires LockedAccountFragment's views when ButterKnife.bind runs: it assigns the support text view
 * and sends try-again taps to onTryAgainButtonClicked.
 */
package com.prilarix.bank_demo.enrollment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class LockedAccountFragment_ViewBinding implements Unbinder {

  public LockedAccountFragment_ViewBinding(final LockedAccountFragment lockedAccountFragment,
      View source) {

    // Either lookup throws if the layout lacks the id; the quoted labels only name the field or
    // method in that error.
    lockedAccountFragment.textViewSupportId = Utils.findRequiredViewAsType(source, R.id.textview_support_id,
        "field 'textViewSupportId'",
        TextView.class);
    // The debouncing base class drops rapid repeated taps.
    Utils.findRequiredView(source, R.id.btn_try_again, "method 'onTryAgainButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tap goes straight to the fragment passed into this constructor.
        lockedAccountFragment.onTryAgainButtonClicked();
      }
    });

  }

}
