package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the integration for the phone number behind the token; an "error" status becomes an
 * ApiException carrying the server's code.
 */
public final class MsisdnRequest extends SessionRequest.RequestSpec {
    public final String token;

    public MsisdnRequest(String token) {
        this.token = token;
    }

    @Override
    public final Request startRequest(RequestCallback requestCallback) {
        return SdkRuntime.getInstance().enqueue(requestCallback, "integrations/enstream_api/get_msisdn", "enstream_api/get_msisdn_response", "token", token);
    }

    @Override
    public final Object parse(JSONObject json) throws AuthSession.ApiException {
        try {
            if ("error".equals(json.getString("status"))) {
                throw new AuthSession.ApiException(json.optInt("status_code"), json.optString("status_text"));
            }
        } catch (JSONException e) {
            return json;
        }
        return json;
    }
}
