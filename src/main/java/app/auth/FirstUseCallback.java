/*
 * Handles the reply to the first-use diagnostics request made by a SessionFlow. After the current
 * request is cleared, "ok" moves the flow to state 2. If this flow is still the initializer's
 * task, it then records success and the optional new PUK and calls checkDiagnosticsAndKeypair.
 * "conflict" moves the flow to state 1, marks the initializer as invalidating and runs its onDone.
 * "error", other statuses and JSON failures end the flow with outcome 2.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirstUseCallback extends SessionFlow.FailureCallback {
    public final SessionFlow flow;

    public FirstUseCallback(SessionFlow flow) {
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
                // new_puk is optional here, so newPuk may be null. InvalidateResultCallback
                // requires it instead.
                String newPuk = response.optString("new_puk", null);
                this.flow.endTransition(2);
                DeviceKeyInitializer keyInit = (DeviceKeyInitializer) this.flow.listener;

                // A null listener raises NullPointerException here, after endTransition has
                // already moved the flow to state 2.
                if (keyInit == null) {
                    throw null;
                }
                new StringBuilder()
                    .append("onFirstUseSequenceDiagnosticsOK(")
                    .append(flow)
                    .append(",")
                    .append(newPuk)
                    .append(")");
                // The task check drops results for a flow that is no longer the initializer's
                // current task, although the flow's own state has already changed.
                if (flow == keyInit.task) {
                    keyInit.diagnosticsOk = true;
                    keyInit.pendingPuk = newPuk;
                    keyInit.checkDiagnosticsAndKeypair();
                }
            }
            else if ("conflict".equals(status)) {
                this.flow.endTransition(1);
                DeviceKeyInitializer keyInit = (DeviceKeyInitializer) this.flow.listener;
                // Only the current task's flow sets invalidating and runs onDone; the flow stays
                // in state 1 either way.
                if (flow == keyInit.task) {
                    keyInit.invalidating = true;
                    keyInit.onDone.run();
                }
            }
            else if ("error".equals(status)) {
                new StringBuilder()
                    .append("Error in diagnostics: ")
                    .append(response.optString("status_text"));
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
