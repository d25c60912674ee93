/*
 * Finds the MSISDN for setup. When none is known and querying is enabled, it enqueues an
 * MsisdnRequest. The response passes through a RetryingCallback and an MsisdnResponseHandler to an
 * MsisdnCallback, which stores the result and advances this step. Otherwise it saves the current
 * msisdn and its nickname to the "MC_DATA" preferences and succeeds at once.
 */
package e.d.auth.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.auth.BaseComponent;
import app.auth.MsisdnRequest;
import app.auth.MsisdnResponseHandler;
import app.auth.NetworkResolver;
import app.auth.RetryingCallback;
import app.auth.SessionRequest;

public final class MsisdnDiscoveryStep extends SetupStep {

    public boolean queryEnabled;
    /**
     * Starts null and is set by MsisdnCallback on a successful lookup.
     */
    public String msisdn;
    /**
     * The same "MC_DATA" file that EnrollmentStep and SetNicknameStep read.
     */
    public SharedPreferences preferences;

    public MsisdnDiscoveryStep(BaseComponent session, Context ctx,
                               final boolean enabled) {
        super(session);
        new StringBuilder("MsisdnDiscoveryHandler(").append(session)
                .append(",").append((String) null).append(",").append(ctx)
                .append(",").append(enabled).append(")");
        queryEnabled = enabled;
        msisdn = null;
        preferences = ctx.getSharedPreferences("MC_DATA",
                Context.MODE_PRIVATE);
        step = Step.MSISDN_DISCOVERY;
        result.retryable = false;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public final void execute() {
        new StringBuilder("handleRequest(), msisdn=").append(msisdn).append(
                ", queryEnabled=").append(queryEnabled);
        // A known msisdn skips the network lookup even when querying is enabled.
        if (null == msisdn && queryEnabled) {
            final MsisdnCallback callback = new MsisdnCallback(this);
            final MsisdnResponseHandler handler = new MsisdnResponseHandler(
                    callback);
            new NetworkResolver();
            final long startTime = System.currentTimeMillis();
            final String token = "";
            new StringBuilder("Trying to retrieve MSISDN with the token : '")
                    .append(token).append("'");
            final RetryingCallback remoteCallback = new RetryingCallback(
                    startTime, token, handler);
            final MsisdnRequest request = new MsisdnRequest(token);
            SessionRequest.enqueue(true, remoteCallback, request);
        } else {
            // With querying off and no msisdn, putString gets null, which removes the saved
            // msisdn, and the nickname becomes empty.
            String nickname = "";
            if (null != msisdn) {
                if (msisdn.length() >= 4) {
                    nickname = msisdn.substring(msisdn.length() - 4);
                } else {
                    nickname = msisdn;
                }
            }
            preferences.edit().putString("msisdn", msisdn)
                    .putString("nickname", nickname).commit();
            onStepSucceeded();
        }
    }
}
