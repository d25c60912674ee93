/*
 * Sets up the interaction screen's WebView with JavaScript on and caching off, and closes that
 * screen as cancelled. The host must be an InteractionActivity, because close and the WebView
 * client cast it to that type.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilarix.bank_demo.interaction.InteractionActivity;

import app.network.ConnectivityHelper;

public class InteractionWebController {

    public String url;

    public InteractionHost host;

    public WebView webView;

    public Context context;

    public ConnectivityHelper connectivity;

    public InteractionWebController(InteractionHost host, WebView webView) {

        this.host = host;

        this.webView = webView;

        context = webView.getContext();

        this.webView.getSettings().setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes every page load go to the network instead of a stored copy.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        connectivity = ConnectivityHelper.getInstance(context);

    }

    public void close() {

        // Loading is stopped only if a WebView exists. Either way the activity is finished with
        // RESULT_CANCELED.
        if (this.webView != null) {

            this.webView.stopLoading();

        }

        Activity activity = (InteractionActivity) (host);

        activity.setResult(Activity.RESULT_CANCELED);

        activity.finish();

    }

}
