/*
 * Handles the reply to an invalidate-device-app request made by a SessionFlow. On "ok" it leaves
 * the flow in transient state 6, checks that no request is outstanding, and sends
 * resendDiagnostics, whose reply InvalidateResultCallback handles. A null reply, other statuses
 * and JSON errors end the flow with outcome 2.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvalidateAppCallback extends SessionFlow.FailureCallback {
    public final SessionFlow flow;

    public InvalidateAppCallback(SessionFlow flow) {
        flow.super();
        this.flow = flow;
    }

    @Override
    public void onResponse(Request request, JSONObject json) {
        new StringBuilder()
                .append("onRequestSuccess(")
                .append(request)
                .append(", ")
                .append(json)
                .append(")");
        SessionFlow.clearRequest(this.flow, request);
        if (json == null) {
            SessionFlow.completeWith(this.flow, 2);
            return;
        }
        try {
            String status = json.getString("status");
            if ("ok".equals(status)) {
                // Unlike the other callbacks, this one does not call endTransition. The flow must
                // still be transient because a second request follows, and
                // InvalidateResultCallback's endTransition(2) requires state 6.
                if (flow.state != 6) {
                    throw new IllegalStateException("Internal inconsistency: state was " + flow.state + " (expected STATE_TRANSIENT)");
                }
                // clearRequest above has just set currentRequest to null, so this check passes
                // unless something reassigned it in between.
                flow.assertNoRequest();
                // The new request becomes currentRequest, which InvalidateResultCallback then
                // checks and clears through clearRequest.
                flow.currentRequest = SdkRuntime.requestQueue().resendDiagnostics(flow.clientId, AuthSession.deviceInfo.userAgentInfo(), flow.deviceModel, new InvalidateResultCallback(flow));
            }
            else if ("error".equals(status)) {
                new StringBuilder()
                    .append("Error in invalidate_device_app: ")
                    .append(json.optString("status_text"));
                SessionFlow.completeWith(this.flow, 2);
            }
            else {
                SessionFlow.completeWith(this.flow, 2);
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        }
    }
}
