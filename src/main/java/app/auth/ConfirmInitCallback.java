/*
 * Handles the reply to a confirm-initialization request made by a SessionFlow. After clearing the
 * flow's current request, an "ok" status moves the flow from transient state 6 to state 4 and
 * calls onInitialized on the DeviceKeyInitializer listener. A null reply, any other status or a
 * JSONException ends the flow through completeWith with outcome 2.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmInitCallback extends SessionFlow.FailureCallback {
    public final SessionFlow flow;

    public ConfirmInitCallback(SessionFlow sessionFlow) {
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
        SessionFlow.clearRequest(this.flow, request);

        if (response == null) {
            SessionFlow.completeWith(this.flow, 2);
            return;
        }
        try {
            // getString throws JSONException when status is missing, and the outer catch turns
            // that into outcome 2.
            String status = response.getString("status");
            if ("ok".equals(status)) {
                this.flow.endTransition(4);
                DeviceKeyInitializer keyInit = (DeviceKeyInitializer) this.flow.listener;
                try {
                    // A JSONException from onInitialized is handled here with outcome 2, after the
                    // flow has already been moved to state 4.
                    keyInit.onInitialized(flow);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    SessionFlow.completeWith(this.flow, 2);
                    return;
                }
            }
            if ("error".equals(status)) {
                new StringBuilder().append("Error in confirm_initialization: ").append(response.optString("status_text"));
                SessionFlow.completeWith(this.flow, 2);
            } else {
                SessionFlow.completeWith(this.flow, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        }
    }
}
