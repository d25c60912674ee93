/*
 * Sends the allow or deny decision for one transaction, with a signature, and reports the server's
 * result. onStart does anything only when the manager already holds a PendingUpdate for the
 * transaction id. It then reads the client id and signature counter from the mpnd store, takes the
 * payload and signature from the handle, and stores the enqueued request in that PendingUpdate.
 * Each callback acts only while the PendingUpdate still holds that same request, and removes it
 * first. A recognised status marks the id completed, advances the stored counter and reports the
 * status; failures and unknown statuses report an error.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public final class UpdateTransactionTask extends AbstractCallbacks {
    public final TransactionManager manager;
    public final String transactionId;
    public final AbstractTransaction.TransactionHandle handle;

    public UpdateTransactionTask(TransactionManager transactionManager, String transactionId, long unused, AbstractTransaction.TransactionHandle handle) {
        this.manager = transactionManager;
        this.transactionId = transactionId;
        this.handle = handle;
    }

    @Override
    public final void onStart() {
        TransactionManager transactionManager = this.manager;
        String transactionId = this.transactionId;
        TransactionManager.PendingUpdate pendingUpdate = transactionManager.pendingUpdates.get(transactionId);
        // Without a PendingUpdate nothing is sent and no listener is notified.
        if (pendingUpdate != null) {
            String clientId = mpnd.getClientId(mpnd.getInstance().handle);
            // The counter read here is sent as signature_count; the stored value is advanced only
            // after a recognised reply.
            Integer counter = mpnd.getCounter(mpnd.getInstance().handle);

            RequestQueue requestQueue = SdkRuntime.requestQueue();
            JSONObject userAgentInfo = AuthSession.deviceInfo.userAgentInfo();
            // The handle must be a SignedPayload, otherwise this cast throws ClassCastException.
            byte[] payload = ((SignedPayload) handle).payload;
            byte[] signature = ((SignedPayload) handle).signature;
            // allowed is captured now, so later changes to the PendingUpdate do not alter this
            // request.
            boolean allowed = pendingUpdate.allowed;
            RequestCallback updateCallback = new RequestCallback() {
                @Override
                public final void onApiError(Request request, ApiException exception) {
                    UpdateTransactionTask transactionTask = UpdateTransactionTask.this;
                    TransactionManager.PendingUpdate pendingUpdate = transactionTask.manager.pendingUpdates.get(transactionTask.transactionId);
                    // The identity match means a reply to an older request for the same id, after
                    // a newer one replaced it, is ignored.
                    if (pendingUpdate != null && pendingUpdate.request == request) {
                        UpdateTransactionTask.this.manager.pendingUpdates.remove(UpdateTransactionTask.this.transactionId);
                        UpdateTransactionTask.this.manager.notifyError(UpdateTransactionTask.this.transactionId);
                    }
                }

                @Override
                public final void onFailure(Request request, IOException exception) {
                    UpdateTransactionTask transactionTask = UpdateTransactionTask.this;
                    TransactionManager.PendingUpdate pendingUpdate = transactionTask.manager.pendingUpdates.get(transactionTask.transactionId);
                    if (pendingUpdate != null && pendingUpdate.request == request) {
                        UpdateTransactionTask.this.manager.pendingUpdates.remove(UpdateTransactionTask.this.transactionId);
                        UpdateTransactionTask.this.manager.notifyError(UpdateTransactionTask.this.transactionId);
                    }
                }

                @Override
                public final void onSslError(Request request, SSLHandshakeException exception) {
                    UpdateTransactionTask transactionTask = UpdateTransactionTask.this;
                    TransactionManager.PendingUpdate pendingUpdate = transactionTask.manager.pendingUpdates.get(transactionTask.transactionId);
                    if (pendingUpdate != null && pendingUpdate.request == request) {
                        UpdateTransactionTask.this.manager.pendingUpdates.remove(UpdateTransactionTask.this.transactionId);
                        UpdateTransactionTask.this.manager.notifyError(UpdateTransactionTask.this.transactionId);
                    }
                }

                @Override
                public final void onResponse(Request request, JSONObject response) {
                    new StringBuilder()
                            .append("onRequestSuccess(")
                            .append(request)
                            .append(", ")
                            .append(response)
                            .append(")");

                    UpdateTransactionTask transactionTask = UpdateTransactionTask.this;
                    TransactionManager.PendingUpdate pendingUpdate = transactionTask.manager.pendingUpdates.get(transactionTask.transactionId);

                    // The entry is removed before any notification, so a duplicate delivery of
                    // this reply would find no PendingUpdate and do nothing.
                    if (pendingUpdate != null && pendingUpdate.request == request) {
                        UpdateTransactionTask.this.manager.pendingUpdates.remove(UpdateTransactionTask.this.transactionId);

                        // optString with a null fallback sends a missing status to the
                        // unrecognised case.
                        String status = response.optString("status", null);
                        // 7 marks an unrecognised status
                        int notifyStatus;
                        // Example: "duplicate" maps to 5, while any status outside the six listed,
                        // such as "pending", maps to 7.
                        if ("ok".equals(status)) {
                            notifyStatus = 1;
                        } else if ("error".equals(status)) {
                            notifyStatus = 2;
                        } else if ("expired".equals(status)) {
                            notifyStatus = 3;
                        } else if ("canceled".equals(status)) {
                            notifyStatus = 4;
                        } else if ("duplicate".equals(status)) {
                            notifyStatus = 5;
                        } else if ("not_accepted".equals(status)) {
                            notifyStatus = 6;
                        } else {
                            notifyStatus = 7;
                        }

                        // Every recognised status, including error and not_accepted, uses up a
                        // counter value: a stored 41 becomes 42, and the id joins completedIds.
                        if (notifyStatus != 7) {
                            UpdateTransactionTask.this.manager.completedIds.add(UpdateTransactionTask.this.transactionId);
                            mpnd instance = mpnd.getInstance();
                            int counter = mpnd.getCounter(instance.handle);
                            mpnd.setCounter(instance.handle, counter + 1);
                            UpdateTransactionTask.this.manager.notifyStatus(UpdateTransactionTask.this.transactionId, notifyStatus);
                        } else {
                            // An unrecognised status is reported like a network failure, with the
                            // counter and completedIds left unchanged.
                            UpdateTransactionTask.this.manager.notifyError(UpdateTransactionTask.this.transactionId);
                        }
                    }
                }
            };

            // A null queue raises NullPointerException, and the PendingUpdate keeps its earlier
            // request.
            if (requestQueue == null) {
                throw null;
            }
            String allowValue = allowed ? "true" : "false";
            // A null signature or payload is passed on as null. Otherwise the signature is sent as
            // Base64 text and the payload bytes as UTF-8 text.
            String signatureString = signature != null ? Base64Util.encode(signature) : null;
            String counterString = counter.toString();
            String payloadString = payload != null ? new String(payload, StandardCharsets.UTF_8) : null;

            // Storing the returned request in the PendingUpdate is what lets the callbacks above
            // recognise their reply.
            pendingUpdate.request = requestQueue.enqueue(updateCallback, "update_transaction", "update_transaction_response", "client_id", clientId, "transaction_id", transactionId, "allow", allowValue, "user_agent_info", userAgentInfo.toString(), "signature_source", payloadString, "signature_count", counterString, "signature", signatureString, "transaction_protocol_version", "2");
        }
    }

    @Override
    public final void onStatus(int status) {
        // Removing the entry before notifying means a late reply to its request finds no
        // PendingUpdate and is ignored; the status code is not forwarded.
        this.manager.pendingUpdates.remove(this.transactionId);
        this.manager.notifyError(this.transactionId);
    }

    @Override
    public final void onWiped() {
        // A wipe is handled the same way as a session status failure.
        this.manager.pendingUpdates.remove(this.transactionId);
        this.manager.notifyError(this.transactionId);
    }
}
