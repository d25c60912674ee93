/*
 * Watches the interaction WebView for two fixed provider URLs. The completion URL dismisses the
 * screen whether it shows up as a page start or as a resource load. The cancel URL, seen at page
 * start, clears the session, the preferences and the pending interaction, then returns to
 * enrollment. Any other finished page reveals the WebView and hides the progress bar, and load
 * errors show a no-internet message and stop loading.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.bank_demo.interaction.InteractionActivity;

import app.auth.AuthSession;
import app.auth.Interactions;
import app.network.PrefsHelper;

public class InteractionWebViewClient
        extends WebViewClient {

    public final InteractionWebController controller;

    public InteractionWebViewClient(InteractionWebController controller) {

        this.controller = controller;

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // The same URL is also checked in onPageStarted, so dismiss may be called from both
        // callbacks for one load.
        if (url.equals("https://app.authprovider.example/complete")) {
            ((InteractionActivity) controller.host).dismiss();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        // The completion page is never revealed, because the screen is being dismissed.
        if (!url.equals("https://app.authprovider.example/complete")) {
            final InteractionActivity activity = (InteractionActivity) (controller.host);
            activity.mWebView.setVisibility(View.VISIBLE);
            activity.mProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (url.equals("https://app.authprovider.example/complete")) {
            ((InteractionActivity) controller.host).dismiss();
        } else if (url.equals("https://app.authprovider.example/cancel")) {

            // Cancelling resets the session and stored preferences, then restarts enrollment.
            InteractionActivity activity = (InteractionActivity) (controller.host);
            AuthSession.reset(activity);
            // Must run before prefs is read. The static field is set only by the constructor, so
            // in a fresh process it would still be null.
            PrefsHelper.getInstance(activity);
            PrefsHelper.prefs.edit().clear().apply();
            // Drops the interaction this screen was showing, using the handle held by the
            // activity.
            Interactions.removeInteraction(activity.handle);
            // The enrollment screen is started before this one finishes, so the task is not left
            // without an activity.
            activity.startActivity(new EnrollmentActivity().createIntent(activity));
            activity.finish();

        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // Called on versions before M. M and later call the overload below, which also reports
        // subresource failures; it shows the message and stops loading for the main frame only.
        ((InteractionActivity) controller.host).showError(controller.context.getString(R.string.no_internet_connection));
        // Stops loading after the error so no partial page appears behind the message.
        this.controller.webView.stopLoading();
        super.onReceivedError(view, errorCode, description, failingUrl);

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        if (request.isForMainFrame()) {
            ((InteractionActivity) controller.host).showError(controller.context.getString(R.string.no_internet_connection));
            this.controller.webView.stopLoading();
        }
        super.onReceivedError(view, request, error);

    }

}
