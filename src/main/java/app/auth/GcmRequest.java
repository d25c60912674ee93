/*
 * Builds the push token registration: the client id from the vault and the token are posted to
 * register_push_token through the shared SdkRuntime queue.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * Registers the device's push token with the server.
 */
public final class GcmRequest extends SessionRequest.RequestSpec {
    public final String token;

    public GcmRequest(String token) {
        this.token = token;
    }

    @Override
    public final Request startRequest(RequestCallback requestCallback) {
        return SdkRuntime.getInstance().enqueue(requestCallback, "register_push_token", "register_push_token_response", "client_id", mpnd.getClientId(mpnd.getInstance().handle), "push_token", token);
    }

    @Override
    public final Object parse(JSONObject json) {
        // Any JSON reply counts as success and a null one as failure; the reply's content is not
        // checked.
        return Boolean.valueOf(json != null);
    }
}
