package com.prilarix.bank_demo.security_control.fingerprint;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import c.i.f.a_2;

import com.melvato.easyfont.TextView;
import com.prilarix.android.procountor.R;

public class FingerprintFragment_ViewBinding implements Unbinder {
  public FingerprintFragment_ViewBinding(final FingerprintFragment target, View source) {
    target.fpStatusIcon = Utils.c(source, R.id.status_icon, "field 'fpStatusIcon'", ImageView.class);
    View view;
    view = Utils.b(source, R.id.txt_fp_status, "field 'fpStatusText' and method 'onFpTextClick'");
    // fpStatusText is only a local here and is not stored on target. Only the click listener is
    // attached to it.
    TextView fpStatusText = Utils.a(view, R.id.txt_fp_status, "field 'fpStatusText'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      static {
        System.loadLibrary("mfjava");
      }


      @Override
      public native void a(View view);
    });
    Context context = source.getContext();
    a_2.a(context, R.color.red);
  }
}
