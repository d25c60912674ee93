/*
 * Enqueues a "lock" call carrying the target client_id, and reports true whenever a JSON reply
 * arrives.
 */
package app.auth;

import org.json.JSONObject;

public final class LockRequest extends SessionRequest.RequestSpec {
    public final String clientId;

    /**
     * Only the client id is kept; the DeviceInfo argument is not stored.
     */
    public LockRequest(DeviceInfo deviceInfo, String clientId) {
        this.clientId = clientId;
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final Request startRequest(RequestCallback requestCallback) {
        return SdkRuntime.apiClient().enqueue(requestCallback, "lock", "lock_response", "client_id", this.clientId);
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final Object parse(JSONObject json) {
        return Boolean.valueOf(json != null);
    }
}
