package app.auth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertifyCallback extends SessionFlow.FailureCallback {
    public final SessionFlow flow;

    public CertifyCallback(SessionFlow sessionFlow) {
        sessionFlow.super((byte) 0);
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
        SessionFlow.clearRequest(this.flow, request);

        if (response == null) {
            SessionFlow.completeWith(this.flow, 2);
            return;
        }
        try {
            String status = response.getString("status");
            if ("ok".equals(status)) {
                // certificate and public_key_hash are required, and a missing one fails the flow.
                // The TOTP secret and the server key are read as optional.
                String string2 = response.getString("certificate");
                String string3 = response.getString("public_key_hash");
                String string4 = response.optString("totp_shared_secret", null);
                String string5 = response.optString("server_public_key", null);
                byte[] decode = Base64Util.decode(string2);
                byte[] publicKeyHash;
                try {
                    // Every JVM must support US-ASCII, so the catch cannot trigger. The hash is
                    // passed on as its text bytes, not decoded.
                    publicKeyHash = string3.getBytes("US-ASCII");
                }
                catch (UnsupportedEncodingException ex) {
                    throw new RuntimeException(ex);
                }
                byte[] sharedSecret;
                if (string4 != null) {
                    // The shared secret arrives Base32-encoded, unlike the certificate and server
                    // key, which are Base64.
                    sharedSecret = Base32.decode(string4);
                }
                else {
                    sharedSecret = null;
                }
                byte[] serverPublicKey;
                if (string5 != null) {
                    serverPublicKey = Base64Util.decode(string5);
                }
                else {
                    serverPublicKey = null;
                }
                // All decoding happens before this point. A malformed value therefore reaches the
                // outer handlers while the flow is still transient, which completeWith requires.
                this.flow.endTransition(3);
                Marker arg0 = this.flow.listener;
                SessionFlow sessionFlow = this.flow;
                DeviceKeyInitializer keyInit = (DeviceKeyInitializer) arg0;
                try {
                    // The listener gets the decoded certificate, the raw hash bytes, and a null
                    // for each optional value that is absent.
                    keyInit.onCertified(sessionFlow, decode, publicKeyHash, sharedSecret, serverPublicKey);
                    return;
                }
                catch (JSONException ex2) {
                    ex2.printStackTrace();
                    SessionFlow.completeWith(this.flow, 2);
                    return;
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                    SessionFlow.completeWith(this.flow, 2);
                    return;
                }
            }
            if ("error".equals(status)) {
                new StringBuilder().append("Error in certify: ").append(response.optString("status_text"));
                SessionFlow.completeWith(this.flow, 2);
            } else {
                SessionFlow.completeWith(this.flow, 2);
            }
        } catch (JSONException ex4) {
            ex4.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        } catch (IOException ex5) {
            ex5.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        }
    }
}
