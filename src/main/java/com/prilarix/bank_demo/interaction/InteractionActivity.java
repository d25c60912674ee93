package com.prilarix.bank_demo.interaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activity.TransactionActivity;
import app.animation.FadeAnimation;
import app.auth.Interactions;
import app.webview.InteractionFailureHandler;
import lib.banking.app.interaction.InteractionView;
import app.webview.InteractionWebController;
import app.webview.InteractionWebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;

import holders.InvertedFlag;

import h.m.c.g_2;

import i.b0;
import i.f_2;
import i.q;
import i.z;

import java.util.concurrent.TimeUnit;

import k.a.a.c_2;

public class InteractionActivity extends TransactionActivity implements InteractionView {

    static {
        System.loadLibrary("mfjava");
    }

    public static native InteractionWebController L(final InteractionActivity interactionActivity);

    public String url;

    public InteractionWebController presenter;

    public FadeAnimation loadingAnimator;

    @BindView
    public ProgressBar mProgressBar;
    @BindView
    public WebView mWebView;
    @BindView
    public TextView mTextViewError;

    @Override
    public native void onBackPressed();

    public native void N(String url);

    /**
     * Removes the first interaction, posts InvertedFlag(false) and closes. With an empty handle
     * array the ArrayIndexOutOfBoundsException is caught, and the event and finish still happen.
     */
    public void dismiss() {
        try {
            Interactions.removeInteraction((Interactions.getInteractionHandles())[0]);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        c_2.b().i(new InvertedFlag(false));
        finish();
        // Zero for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        // Binding must follow setContentView, because the views exist only once the layout is
        // inflated.
        ButterKnife.bind(this);
        // url is null when the intent has no "url" extra.
        url = getIntent().getStringExtra("url");
        loadingAnimator = new FadeAnimation();
        // reverse, repeat forever
        loadingAnimator.animator.setRepeatMode(2);
        loadingAnimator.animator.setRepeatCount(-1);
        // Created after binding because it takes mWebView.
        presenter = new InteractionWebController(this, mWebView);

        presenter.url = url;

        // Offline, the activity finishes with RESULT_CANCELED. onCreate does not return here, so
        // the request below is still built and queued.
        if (presenter.networkMonitor.isConnected()) {
            InteractionActivity view = (InteractionActivity) presenter.view;
            view.mProgressBar.setVisibility(View.VISIBLE);
            view.mWebView.setVisibility(View.GONE);
            view.mTextViewError.setVisibility(View.GONE);
            presenter.webView.loadUrl(presenter.url);
            presenter.webView.setWebViewClient(new InteractionWebViewClient(presenter));
        } else {
            Activity activity = (InteractionActivity) presenter.view;
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

        // Request the API asynchronously with 2-second timeouts
        z.a_2 clientBuilder = new z.a_2();
        clientBuilder.s_2 = i.j0.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        clientBuilder.t_2 = i.j0.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        clientBuilder.u = i.j0.c_2.d("timeout", 2L, TimeUnit.SECONDS);
        z client = new z(clientBuilder);
        b0.a_2 requestBuilder = new b0.a_2();
        requestBuilder.e("https://api.example/api/");
        f_2 call = client.a(requestBuilder.a());
        InteractionFailureHandler callback = new InteractionFailureHandler(this);

        i.j0.f.e_2 realCall = (i.j0.f.e_2) call;
        // Guarded by the call's own lock: a second enqueue of the same call throws "Already
        // Executed".
        synchronized (realCall) {
            if (realCall.n) {
                throw new IllegalStateException("Already Executed");
            }
            realCall.n = true;
        }
        realCall.c();
        q dispatcher = realCall.p.b;
        i.j0.f.e_2.a_2 asyncCall = realCall.new a_2(callback);
        // The dispatcher lock keeps the queue and the host lookup consistent while this call is
        // added.
        synchronized (dispatcher) {
            dispatcher.d.add(asyncCall);
            if (!realCall.r) {
                // Share the per-host call counter with an existing call to the same host
                String host = asyncCall.a();
                i.j0.f.e_2.a_2 existingCall = null;
                // Running calls are checked before ready ones, and the first match wins.
                for (i.j0.f.e_2.a_2 running : dispatcher.e_4) {
                    if (g_2.a(running.a(), host)) {
                        existingCall = running;
                        break;
                    }
                }
                if (existingCall == null) {
                    // asyncCall is already in d, so when nothing else matches this loop finds
                    // asyncCall itself and its b stays as it was.
                    for (i.j0.f.e_2.a_2 ready : dispatcher.d) {
                        if (g_2.a(ready.a(), host)) {
                            existingCall = ready;
                            break;
                        }
                    }
                }
                if (existingCall != null) {
                    asyncCall.b = existingCall.b;
                }
            }
        }
        // Called only after the dispatcher lock is released.
        dispatcher.c();
    }
}
