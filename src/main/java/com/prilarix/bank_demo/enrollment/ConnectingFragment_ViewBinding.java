package com.prilarix.bank_demo.enrollment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

/**
 * Assigns supportId from source. The id and the field label passed to Utils.findRequiredViewAsType must stay in step
 * with the fragment's layout and field name.
 */
public class ConnectingFragment_ViewBinding implements Unbinder {

  public ConnectingFragment_ViewBinding(final ConnectingFragment connectingFragment,
      View source) {
    connectingFragment.supportId = Utils.findRequiredViewAsType(source, R.id.supportId,
        "field 'supportId'",
        TextView.class);
  }

}
