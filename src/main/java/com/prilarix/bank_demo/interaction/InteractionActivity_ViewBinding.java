/*
 * Assigns InteractionActivity's error text, progress bar and web view from the source view when
 * ButterKnife.bind(this) runs in onCreate. Each id must exist in the layout, or the lookup throws
 * an error naming the quoted field.
 */
package com.prilarix.bank_demo.interaction;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilarix.android.procountor.R;

public class InteractionActivity_ViewBinding implements Unbinder {

  public InteractionActivity_ViewBinding(final InteractionActivity interactionActivity,
      View source) {

    interactionActivity.mTextViewError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'mTextViewError'",
        TextView.class);
    interactionActivity.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'",
        ProgressBar.class);
    interactionActivity.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);

  }

}
