/*
 * Carries the nonce step of a RequestStateMachine run. On an ok status the stored secret and
 * server nonce are combined and passed through mpnd. The machine then moves to
 * STATE_REQUEST_TOTP_SECRET, and the result is submitted with a TotpSecretCallback that handles
 * the next step. A revoked status cancels the machine and hands it to its owner; any other status
 * or an unreadable reply calls finish with RESULT_FAIL. Network, SSL and API errors go through the
 * inherited StateCallback handlers.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server nonce response and submits the protected nonce.
 */
public final class NonceChallengeCallback
    extends RequestStateMachine.StateCallback
{
    public final RequestStateMachine stateMachine;
    public final String secret;

    public NonceChallengeCallback(RequestStateMachine stateMachine, String secret)
    {
        // The qualified superclass call binds this inner callback to stateMachine;
        // STATE_REQUEST_NONCE is the state finish() will cancel from.
        stateMachine.super(RequestStateMachine.STATE_REQUEST_NONCE);
        this.stateMachine = stateMachine;
        this.secret = secret;
    }

    @Override
    public final void onResponse(Request request, JSONObject response)
    {
        new StringBuilder("onRequestSuccess(").append(request).append(", ").append(response)
            .append(")");

        // Throws IllegalStateException unless request is the machine's currentRequest, so a reply
        // to a stale request changes nothing.
        RequestStateMachine.clearCurrent(stateMachine, request);

        try
        {
            final String status = response.getString("status");
            if ("ok".equals(status))
            {
                final String serverNonce = response.getString("server_nonce");

                stateMachine.transition(RequestStateMachine.STATE_REQUEST_NONCE,
                    RequestStateMachine.STATE_VERIFY_NONCE);

                final RequestStateMachine machine = stateMachine;
                final String secret = this.secret;

                final byte[] secretBytes;
                final byte[] nonceBytes;
                try
                {
                    secretBytes = secret.getBytes("UTF-8");
                    nonceBytes = serverNonce.getBytes("UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RuntimeException(e);
                }

                try
                {
                    // The secret followed by the server nonce
                    final byte[] taggedNonce = new byte[secretBytes.length + nonceBytes.length];
                    // For example, secret "ab" and nonce "xyz" give the five bytes of "abxyz".
                    System.arraycopy(secretBytes, 0, taggedNonce, 0, secretBytes.length);
                    System.arraycopy(nonceBytes, 0, taggedNonce, secretBytes.length,
                            nonceBytes.length);

                    final byte[] encryptedData = mpnd.sign(taggedNonce);
                    final byte[] mac =
                            mpnd.getInstance().hashWithDeviceKey(serverNonce);

                    // Send the protected nonce to the server.
                    machine.transition(RequestStateMachine.STATE_VERIFY_NONCE,
                            RequestStateMachine.STATE_REQUEST_TOTP_SECRET);
                    if (machine.currentRequest != null)
                    {
                        throw new IllegalStateException(
                                "Internal inconsistency: currentRequest was not null");
                    }
                    // The returned request becomes currentRequest so that TotpSecretCallback's
                    // clearCurrent can match the next reply against it.
                    machine.currentRequest = SdkRuntime.getInstance().submit(encryptedData, mac,
                            AuthSession.deviceInfo.getOptions(),
                            new TotpSecretCallback(machine));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // No request went out; finish() cancels from STATE_REQUEST_NONCE.
                    machine.state = RequestStateMachine.STATE_REQUEST_NONCE;
                    finish(RequestStateMachine.RESULT_FAIL);
                }
            }
            else if ("revoked".equals(status))
            {
                stateMachine.transition(RequestStateMachine.STATE_REQUEST_NONCE,
                        RequestStateMachine.STATE_CANCELED);
                // Unlike the other failures, this path skips finish(); the canceled machine itself
                // is passed to the owner.
                stateMachine.owner.handle(stateMachine);
            }
            else
            {
                finish(RequestStateMachine.RESULT_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // server_nonce is read before the state change, so any JSONException leaves the state
            // at STATE_REQUEST_NONCE and finish's transition succeeds.
            finish(RequestStateMachine.RESULT_FAIL);
        }
    }
}
