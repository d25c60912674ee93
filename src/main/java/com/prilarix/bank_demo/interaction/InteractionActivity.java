/*
 * Hosts a web page for the first pending interaction and reports back when it closes. onCreate
 * binds the views, picks the first InteractionHandle, reads the url extra and hands it to an
 * InteractionWebController. Online, the page loads with an InteractionWebViewClient, and an OkHttp
 * request to the first stored endpoint is queued with InteractionFailureHandler as its callback;
 * offline, the activity finishes at once. Back presses go to the controller, and dismiss removes
 * the interaction, posts InvertedFlag so EnrollmentActivity rereads the enrollment status, and
 * closes without an animation.
 */
package com.prilarix.bank_demo.interaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activity.TransactionActivity;
import app.animation.FadeAnimation;
import app.auth.InteractionHandle;
import app.auth.Interactions;
import app.auth.SdkStorage;
import app.network.StatusViews;
import app.webview.InteractionFailureHandler;
import app.webview.InteractionHost;
import app.webview.InteractionWebController;
import app.webview.InteractionWebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;

import holders.InvertedFlag;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class InteractionActivity extends TransactionActivity implements InteractionHost {

    /**
     * Returns the controller, which stays null until onCreate builds it.
     */
    public static InteractionWebController getPresenter(final InteractionActivity interactionActivity) {
        return interactionActivity.presenter;
    }

    /**
     * Returns the status views, which are likewise null before onCreate.
     */
    public static StatusViews getStatusViews(final InteractionActivity interactionActivity) {
        return interactionActivity.statusViews;
    }

    /**
     * Copied from the intent's url extra in onCreate, then into presenter.url.
     */
    public String url;

    // The interaction this page shows; the cancel URL drops it.
    public InteractionHandle handle;

    /**
     * Groups the error text, the two status icons and the progress bar; its failureText is set to
     * the no-internet string.
     */
    public StatusViews statusViews;

    public InteractionWebController presenter;

    public FadeAnimation loadingAnimator;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.webview)
    public WebView mWebView;
    @BindView(R.id.text_error)
    public TextView mTextViewError;

    /**
     * super is not called, so back only finishes the page if InteractionWebController.close does
     * so.
     */
    @Override
    public void onBackPressed() {
        presenter.close();
    }

    /**
     * Leaves only the error text on screen.
     */
    public void showError(String message) {
        mTextViewError.setText(message);
        mTextViewError.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
    }

    /**
     * Removes the first interaction, posts InvertedFlag(false) and closes. With an empty handle
     * array the ArrayIndexOutOfBoundsException is caught, and the event and finish still happen.
     * The page reports the complete URL more than once, so only the first call acts.
     */
    public void dismiss() {
        if (isFinishing()) {
            return;
        }
        try {
            Interactions.removeInteraction((Interactions.getInteractionHandles())[0]);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // EnrollmentActivity.onEnrollmentDone subscribes to InvertedFlag and acts on the
        // AuthSession code: 3 completes enrollment and 4 fails it.
        EventBus.getDefault().post(new InvertedFlag(false));
        finish();
        // Passing 0, 0 right after finish suppresses the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        // This must run before StatusViews is built, because StatusViews reads the bound views.
        ButterKnife.bind(this);
        statusViews = new StatusViews(mTextViewError, findViewById(R.id.status_icon_offline),
                findViewById(R.id.status_icon_online), mProgressBar);
        statusViews.failureText = getString(R.string.no_internet_connection);
        InteractionHandle[] handles = Interactions.getInteractionHandles();
        // handle is null when no interaction is pending.
        handle = handles.length > 0 ? handles[0] : null;
        url = getIntent().getStringExtra("url");
        loadingAnimator = new FadeAnimation();
        // reverse, repeat forever
        loadingAnimator.animation.setRepeatMode(Animation.REVERSE);
        loadingAnimator.animation.setRepeatCount(Animation.INFINITE);
        presenter = new InteractionWebController(this, mWebView);

        // Set before the branch below, which loads presenter.url.
        presenter.url = url;

        // Offline, the activity finishes with RESULT_CANCELED and onCreate returns before the
        // request below is built and queued.
        if (presenter.connectivity.connected) {
            InteractionActivity view = (InteractionActivity) presenter.host;
            view.mProgressBar.setVisibility(View.VISIBLE);
            view.mWebView.setVisibility(View.GONE);
            view.mTextViewError.setVisibility(View.GONE);
            presenter.webView.loadUrl(presenter.url);
            presenter.webView.setWebViewClient(new InteractionWebViewClient(presenter));
        } else {
            Activity activity = (Activity) presenter.host;
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }

        // Probe the API asynchronously with 2-second timeouts
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS).writeTimeout(2L, TimeUnit.SECONDS).build();
        Call call = client.newCall(new Request.Builder().url(SdkStorage.getStore().readEndpoints().get(0).url).build());
        InteractionFailureHandler callback = new InteractionFailureHandler(this);
        // OkHttp runs the call on its own thread, so the handler's callbacks do not arrive on the
        // main thread.
        call.enqueue(callback);
    }
}
