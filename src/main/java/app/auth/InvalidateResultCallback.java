/*
 * Clears the flow's current request and then reads the status. On "ok" it requires new_puk, moves
 * the flow to state 2, and, for the initializer's current task, records diagnostics success and
 * the PUK before calling checkDiagnosticsAndKeypair. A second "conflict" is not retried: it ends
 * the flow with outcome 2, as do "error", unknown statuses and null replies.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the resendDiagnostics reply, which is the second request on the conflict path.
 */
public final class InvalidateResultCallback extends SessionFlow.FailureCallback {
    public final SessionFlow flow;

    public InvalidateResultCallback(SessionFlow flow) {
        flow.super();
        this.flow = flow;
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
                // getString throws JSONException when new_puk is absent, before endTransition
                // runs. The flow is therefore still in state 6 when the catch calls completeWith,
                // which itself needs that state.
                String newPuk = response.getString("new_puk");
                this.flow.endTransition(2);
                DeviceKeyInitializer keyInit = (DeviceKeyInitializer) this.flow.listener;

                // A flow that is no longer the initializer's task still moves to state 2, but the
                // initializer is left unchanged.
                if (flow == keyInit.task) {
                    keyInit.diagnosticsOk = true;
                    keyInit.pendingPuk = newPuk;
                    keyInit.checkDiagnosticsAndKeypair();
                }
            }
            else if ("conflict".equals(status)) {
                new StringBuilder("Device conflict after invalidate_device_app; possible client id clash (id ").append(this.flow.clientId).append(")");
                SessionFlow.completeWith(this.flow, 2);
            } else if ("error".equals(status)) {
                new StringBuilder().append("Error in diagnostics: ").append(response.optString("status_text"));
                SessionFlow.completeWith(this.flow, 2);
            } else {
                SessionFlow.completeWith(this.flow, 2);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            SessionFlow.completeWith(this.flow, 2);
        }
    }
}
