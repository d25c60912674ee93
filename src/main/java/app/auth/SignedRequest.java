/*
 * Builds a signed request for a given endpoint and resource and sends it through the shared API
 * client, passing the secure flag along. It reports true whenever a JSON reply comes back.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * Sends the bytes from mpnd.getCertificate together with the signature mpnd.sign makes over those same bytes.
 */
public final class SignedRequest extends SessionRequest.RequestSpec {
    public final String endpoint;
    public final String resource;
    public final boolean secure;

    public SignedRequest(String endpoint, String resource, boolean secure) {
        this.endpoint = endpoint;
        this.resource = resource;
        this.secure = secure;
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final Request startRequest(RequestCallback requestCallback) {
        try {
            // An exception while reading the certificate, signing or enqueueing makes this return
            // null instead of a Request, so callers of startRequest must allow for a null result.
            byte[] data = mpnd.getCertificate(mpnd.getInstance().handle);
            byte[] signature = mpnd.sign(data);
            return SdkRuntime.apiClient().enqueueSigned(this.endpoint, this.resource, data,
                    signature, requestCallback, this.secure);
        } catch (Exception e) {
            return null;
        }
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final Object parse(JSONObject json) {
        // Any non-null reply counts as success; the reply's content is not inspected.
        return Boolean.valueOf(json != null);
    }
}
