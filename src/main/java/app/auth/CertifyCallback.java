/*
 * Handles the reply to a certify request made by a SessionFlow. It clears the flow's current
 * request, then reads the JSON status. On "ok" it decodes the certificate from Base64 and takes
 * the public key hash as ASCII bytes. It also decodes an optional TOTP shared secret from Base32
 * and an optional server public key from Base64. It then moves the flow from transient state 6 to
 * state 3 and hands the values to the DeviceKeyInitializer listener. A null reply, any other
 * status, or a JSON or IO exception ends the flow through completeWith with outcome 2.
 */
package app.auth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertifyCallback extends SessionFlow.FailureCallback {
    public final SessionFlow flow;

    public CertifyCallback(SessionFlow sessionFlow) {
        sessionFlow.super();
        this.flow = sessionFlow;
    }

    @Override
    public void onResponse(Request request, JSONObject response) {
        new StringBuilder()
                .append("onRequestSuccess(")
                .append(request)
                .append(", ")
                .append(response)
                .append(")");
        // clearRequest throws IllegalStateException when this reply is not for the flow's current
        // request, so a stray reply stops here before any state change.
        SessionFlow.clearRequest(this.flow, request);

        if (response == null) {
            SessionFlow.completeWith(this.flow, 2);
            return;
        }
        try {
            String status = response.getString("status");
            if ("ok".equals(status)) {
                String certificateText = response.getString("certificate");
                String publicKeyHashText = response.getString("public_key_hash");
                // With a null fallback, optString returns null for an absent key, which the
                // branches below turn into a null secret or server key.
                String totpSecretText = response.optString("totp_shared_secret", null);
                String serverKeyText = response.optString("server_public_key", null);
                byte[] certificate = Base64Util.decode(certificateText);
                byte[] publicKeyHash;
                try {
                    // Every Java platform must support US-ASCII, so the catch below only rethrows
                    // unchecked and is not expected to run.
                    publicKeyHash = publicKeyHashText.getBytes("US-ASCII");
                }
                catch (UnsupportedEncodingException ex) {
                    throw new RuntimeException(ex);
                }
                byte[] sharedSecret;
                if (totpSecretText != null) {
                    sharedSecret = Base32.decode(totpSecretText);
                }
                else {
                    sharedSecret = null;
                }
                byte[] serverPublicKey;
                if (serverKeyText != null) {
                    serverPublicKey = Base64Util.decode(serverKeyText);
                }
                else {
                    serverPublicKey = null;
                }
                // endTransition throws unless the flow is still in transient state 6, so the flow
                // must not have left that state before this reply.
                this.flow.endTransition(3);
                DeviceKeyInitializer keyInit = (DeviceKeyInitializer) this.flow.listener;
                try {
                    // A JSONException or IOException thrown by onCertified is caught here and ends
                    // the flow with outcome 2, so it never reaches the outer catch.
                    keyInit.onCertified(flow, certificate, publicKeyHash, sharedSecret, serverPublicKey);
                    return;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    SessionFlow.completeWith(this.flow, 2);
                    return;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    SessionFlow.completeWith(this.flow, 2);
                    return;
                }
            }
            // "error" and any unrecognised status both end with outcome 2; the two branches differ
            // only in the message that is built.
            if ("error".equals(status)) {
                new StringBuilder().append("Error in certify: ").append(response.optString("status_text"));
                SessionFlow.completeWith(this.flow, 2);
            } else {
                SessionFlow.completeWith(this.flow, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        } catch (IOException e) {
            e.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        }
    }
}
