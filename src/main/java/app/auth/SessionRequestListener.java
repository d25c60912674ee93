/*
 * Handles the reply to the session check request that SessionManager enqueues, and sets the
 * manager's status from it. Each callback acts only when the request is the manager's current
 * sessionRequest. It clears that field first, so the manager is no longer busy when updateStatus
 * or notifyReady checks it. Failures map to status 2, and SSL handshake failures to 6. A response
 * leads to one of three outcomes: ready (1), a new client hello sequence (2) or a wipe (3).
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionRequestListener extends RequestCallback {

    public final SessionManager manager;

    public SessionRequestListener(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onApiError(Request request, ApiException e) {
        SessionManager manager = this.manager;
        // A reply for any request other than the current one is ignored and leaves the manager's
        // state alone.
        if (request == manager.sessionRequest) {
            manager.sessionRequest = null;
            SessionManager.updateStatus(manager, 2);
        }
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        SessionManager manager = this.manager;
        if (request == manager.sessionRequest) {
            manager.sessionRequest = null;
            e.printStackTrace();
            SessionManager.updateStatus(manager, 2);
        }
    }

    @Override
    public final void onSslError(Request request, final SSLHandshakeException e) {
        SessionManager manager = this.manager;
        if (request == manager.sessionRequest) {
            manager.sessionRequest = null;
            // Status 6 makes each waiting RequestSessionListener report error 8 instead of 2.
            SessionManager.updateStatus(manager, 6);
        }
    }

    @Override
    public final void onResponse(Request request, JSONObject responseObject) {
        SessionManager manager = this.manager;
        if (request == manager.sessionRequest) {
            manager.sessionRequest = null;

            int status;
            // The do/while(false) only forms a block that break can leave early once a status is
            // known.
            do {
                try {
                    String responseStatus = responseObject.getString("status");
                    // A missing status field throws JSONException, which also ends in status 2.
                    if (!"ok".equals(responseStatus)) {
                        status = 2;
                        break;
                    }
                    // Status is "ok", but now we need to check session status (field "session_status")
                    String sessionStatus = responseObject.getString("session_status");
                    if ("ok".equals(sessionStatus)) {
                        // Now we can verify if it was the same client:
                        String clientId = responseObject.getString("client_id");
                        // The session is valid only if the server's client id equals the one held
                        // by the vault.
                        String thisClientId = mpnd.getClientId(mpnd.getInstance().handle);
                        // getString never returns null, so equals is always called on a real
                        // string. Any mismatch with the vault's client id gives 2.
                        status = clientId.equals(thisClientId)
                                ? 1
                                : 2;

                    } else if ("error".equals(sessionStatus)) {
                        // optString returns an empty string instead of throwing when status_text
                        // is absent, so this case never reaches the catch.
                        if ("device revoked".equals(responseObject.optString("status_text"))) {
                            status = 3;
                        } else {
                            status = 2;
                        }
                    } else if ("expired".equals(sessionStatus)) {
                        status = 2;
                    } else {
                        status = 2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = 2;
                }
            } while (false);    // exit block label

            // Listeners are not notified here. Status 1 starts them, status 3 reports to them, and
            // status 2 leaves them waiting while the hello sequence runs.
            manager.status = status;
            if (status == 1) {
                manager.notifyReady();

            } else if (status == 2) {
                // Session not valid: start a new client hello sequence.
                if (manager.certSequence != null)
                    throw new IllegalStateException();
                // Its handler clears certSequence and wipes the session when it is given this
                // machine.
                manager.certSequence = new RequestStateMachine(new CertRevokedListener(this));
                RequestStateMachine sequence = manager.certSequence;
                mpnd keyStore = mpnd.getInstance();
                // The 32 random bytes become a 64-character upper-case hex nonce.
                byte[] nonceBytes = mpnd.randomBytes(keyStore.handle, 32);
                // upper-case hex encoding of the nonce
                StringBuilder nonceBuilder = new StringBuilder(nonceBytes.length + nonceBytes.length);
                for (byte b : nonceBytes) {
                    int value = b & 0xff;
                    int high = value >>> 4;
                    // Adds '0' for values 0 to 9 and 'A' - 10 for 10 to 15. For byte 0xAB, high 10
                    // gives 'A' and low 11 gives 'B'.
                    nonceBuilder.append((char) ((high <= 9 ? '0' : 'A' - 10) + high));
                    int low = value & 0xf;
                    nonceBuilder.append((char) ((low <= 9 ? '0' : 'A' - 10) + low));
                }
                String nonce = nonceBuilder.toString();
                // The state must be moved on before the hello request is stored in currentRequest.
                sequence.transition(RequestStateMachine.STATE_INITIAL, RequestStateMachine.STATE_REQUEST_NONCE);
                if (sequence.currentRequest != null)
                    throw new IllegalStateException("Internal inconsistency: currentRequest was not null");
                RequestQueue dispatcher = SdkRuntime.getInstance();
                String clientId = mpnd.getClientId(keyStore.handle);
                // The callback receives the same nonce string that is sent as client_nonce.
                NonceChallengeCallback helloListener = new NonceChallengeCallback(sequence, nonce);
                sequence.currentRequest = dispatcher.enqueue(helloListener,
                        "client_hello",
                        "server_hello_response",
                        "mode", "basic",
                        "client_id", clientId,
                        "client_nonce", nonce,
                        "key_hash", null);
            } else if (status == 3) {
                // The wipe runs first and hands the current listeners onWiped. updateStatus then
                // finds an empty list and only records status 3.
                SessionManager.wipeSession(manager);
                SessionManager.updateStatus(manager, 3);
            }
        }
    }

}
