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

    lockedAccountFragment.textViewSupportId = Utils.c(source, R.id.textview_support_id,
        "field 'textViewSupportId'",
        TextView.class);
    // The debouncing base class drops rapid repeated taps. The anonymous listener is its own
    // class, so it loads the library for its native a.
    Utils.b(source, R.id.btn_try_again, "method 'onTryAgainButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
      static {
        System.loadLibrary("mfjava");
      }

      @Override
      native public void a(View v);
    });

  }

}
