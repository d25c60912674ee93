package app.auth;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * Asks the server to verify the stored msisdn again; the reason says why (7: PIN attempts used
 * up).
 */
public final class MsisdnVerificationRequest extends SessionRequest.RequestSpec {
    public final String msisdn;
    public final int reason;

    public MsisdnVerificationRequest(String msisdn, int reason) {
        this.msisdn = msisdn;
        this.reason = reason;
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final Request startRequest(RequestCallback requestCallback) {
        String clientId = mpnd.getClientId(mpnd.getInstance().handle);
        return SdkRuntime.getInstance().enqueue(requestCallback, "verify_msisdn", "verify_msisdn_response",
                "client_id", clientId, "msisdn", this.msisdn, "reason", String.valueOf(this.reason));
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final Object parse(JSONObject json) {
        return Boolean.valueOf(json != null);
    }
}
