/*
 * Carries the final step of a RequestStateMachine run, handling the reply to the request submitted
 * after the nonce step. An ok status completes the machine and stores any Base32-decoded TOTP
 * secret through mpnd. A revoked status cancels the machine and passes it to the owner; anything
 * else fails through finish.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import org.json.JSONException;
import org.json.JSONObject;

public final class TotpSecretCallback
    extends RequestStateMachine.StateCallback
{
    public final RequestStateMachine machine;

    public TotpSecretCallback(RequestStateMachine machine)
    {
        machine.super(RequestStateMachine.STATE_REQUEST_TOTP_SECRET);
        this.machine = machine;
    }

    @Override
    public final void onResponse(Request request, JSONObject response)
    {
        new StringBuilder("onRequestSuccess(").append(request).append(",").append(response)
            .append(")");
        // Must match the machine's currentRequest, or IllegalStateException is thrown before any
        // state change.
        RequestStateMachine.clearCurrent(machine, request);

        try
        {
            final String status = response.getString("status");
            if ("ok".equals(status))
            {
                machine.transition(RequestStateMachine.STATE_REQUEST_TOTP_SECRET,
                    RequestStateMachine.STATE_COMPLETED);

                // optString with a null fallback makes a missing secret skip storage while the run
                // still counts as completed.
                final String encodedTotpSecret =
                    response.optString("totp_shared_secret", null);

                if (encodedTotpSecret != null)
                {
                    // The Base32 text is decoded to raw bytes before being handed to setTotpSecret.
                    final byte[] bytes = Base32.decode(encodedTotpSecret);
                    mpnd.setTotpSecret(mpnd.getInstance().handle, bytes);
                }

                final SessionManager sessionManager =
                    ((CertRevokedListener) machine.owner).listener.manager;

                // Only the session manager's current certSequence clears it, sets status 1 and
                // notifies readiness; any other machine just stays COMPLETED.
                if (machine == sessionManager.certSequence)
                {
                    sessionManager.certSequence = null;
                    sessionManager.status = 1;
                    sessionManager.notifyReady();
                }
            }
            else if ("revoked".equals(status))
            {
                machine.transition(RequestStateMachine.STATE_REQUEST_TOTP_SECRET,
                    RequestStateMachine.STATE_CANCELED);
                machine.owner.handle(machine);
            }
            else
            {
                new StringBuilder("Unknown server_auth_response status: '").append(status)
                    .append("'");
                // The state is still STATE_REQUEST_TOTP_SECRET here, matching the state that
                // finish() cancels from.
                finish(RequestStateMachine.RESULT_FAIL);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            finish(RequestStateMachine.RESULT_FAIL);
        }
    }
}
