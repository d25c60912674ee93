/*
 * Fetches the current transactions and interactions for a TransactionManager. onStart enqueues one
 * "transactions" request carrying the client id and protocol version "2", and stores it as the
 * manager's pendingRequest. Each callback acts only on the reply to that exact request. A
 * successful reply replaces the transaction list, appends the parsed interactions, records
 * enrollment status from kind-1 interactions, and then notifies listeners. Network, API and SSL
 * errors, session status failures and wipes all empty the transaction list and report the error
 * through failAll.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FetchTransactionsTask extends AbstractCallbacks {
    public final TransactionManager manager;

    public FetchTransactionsTask(TransactionManager transactionManager) {
        this.manager = transactionManager;
    }

    @Override
    public final void onStart() {
        // refreshing is cleared here and also in onStatus and onWiped, so each entry point of this
        // task leaves it false.
        this.manager.refreshing = false;
        // The client id is read from the mpnd store and sent with the request.
        String clientId = mpnd.getClientId(mpnd.getInstance().handle);

        TransactionManager transactionManager = this.manager;
        RequestQueue queue = SdkRuntime.requestQueue();
        // The anonymous callback reads the manager through the outer task when a reply arrives,
        // and acts only while its request is still the manager's pendingRequest.
        RequestCallback fetchTransactionCallback = new RequestCallback() {
            @Override
            public final void onApiError(Request request, ApiException exception) {
                TransactionManager transactionManager = FetchTransactionsTask.this.manager;
                // An identity comparison: a reply to any request other than the latest one
                // enqueued is dropped. pendingRequest is cleared before listeners are told.
                if (request == transactionManager.pendingRequest) {
                    transactionManager.pendingRequest = null;
                    // API errors pass a null error to failAll, unlike the IO and SSL paths, which
                    // pass their exception.
                    transactionManager.failAll(null);
                }
            }

            @Override
            public final void onFailure(Request request, IOException exception) {
                TransactionManager transactionManager = FetchTransactionsTask.this.manager;
                if (request == transactionManager.pendingRequest) {
                    transactionManager.pendingRequest = null;
                    transactionManager.failAll(exception);
                }
            }

            @Override
            public final void onSslError(Request request, SSLHandshakeException exception) {
                TransactionManager transactionManager = FetchTransactionsTask.this.manager;
                if (request == transactionManager.pendingRequest) {
                    transactionManager.pendingRequest = null;
                    transactionManager.failAll(exception);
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
                TransactionManager transactionManager = FetchTransactionsTask.this.manager;
                if (request != transactionManager.pendingRequest) {
                    return;
                }
                transactionManager.pendingRequest = null;
                // optJSONArray returns null when the key is missing or is not an array; the
                // existing transaction list is then kept.
                JSONArray jsonArray = response.optJSONArray("transactions");
                int notifyChanges = 0;
                if (jsonArray != null) {
                    ArrayList transactionList = new ArrayList();
                    // Example: an array [A, 5, B], where B builds to null, yields a one-element
                    // list holding A.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject gives null for entries that are not objects, and those
                        // entries are skipped.
                        JSONObject transactionJson = jsonArray.optJSONObject(i);
                        if (transactionJson != null) {
                            AbstractTransaction built = Transaction.buildTransaction(transactionJson);
                            new StringBuilder()
                                .append("ConcreteTransaction is null? : ")
                                .append(built == null);
                            if (built != null) {
                                transactionList.add(built);
                            }
                        }
                    }
                    // A present transactions array replaces the whole list, even when it is empty,
                    // and completedIds is cleared with it.
                    transactionManager.transactions = transactionList;
                    transactionManager.completedIds.clear();
                    // Either array being present sets notifyChanges to 1, and listeners are
                    // notified only in that case.
                    notifyChanges = 1;
                }
                JSONArray interactionsArray = response.optJSONArray("interactions");
                if (interactionsArray != null) {
                    ArrayList newInteractions = new ArrayList();
                    for (int j = 0; j < interactionsArray.length(); j++) {
                        JSONObject interactionJson = interactionsArray.optJSONObject(j);
                        if (interactionJson != null) {
                            Interaction interaction = null;
                            // Any exception while reading the fields or constructing the
                            // Interaction skips only this entry, through continue.
                            try {
                                new StringBuilder()
                                    .append("Building interaction from :")
                                    .append(interactionJson.toString());
                                String interactionType = interactionJson.optString("interaction_type", null);
                                // 0: webview, 1: deeplinking, -1: unknown
                                int level = -1;
                                if ("webview".equals(interactionType)) {
                                    level = 0;
                                } else if ("deeplinking".equals(interactionType)) {
                                    level = 1;
                                }
                                // optString with a null fallback makes each missing text field
                                // null instead of throwing.
                                String interactionUrl = interactionJson.optString("interaction_url", null);
                                String shortMessage = interactionJson.optString("short_message", null);
                                String serviceProviderName = interactionJson.optString("service_provider_name", null);
                                String icon = interactionJson.optString("icon", null);
                                String createdAt = interactionJson.optString("created_at", null);
                                String interactionId = interactionJson.optString("interaction_id", null);
                                String resourceUrl = interactionJson.optString("resource_url", null);
                                JSONObject details = interactionJson.optJSONObject("resource_params");
                                String logoUrl = interactionJson.optString("logo_url", null);
                                String bgImageUrl = interactionJson.optString("bg_image_url", null);
                                // Only deeplinking interactions pass their webview_signatures on,
                                // as the array's JSON text, to setWebviewSignatures.
                                if (level == 1) {
                                    JSONArray signatures = interactionJson.optJSONArray("webview_signatures");
                                    if (signatures != null) {
                                        mpnd deviceKeyStore = mpnd.getInstance();
                                        String signaturesString = signatures.toString();
                                        mpnd.setWebviewSignatures(deviceKeyStore.handle, signaturesString);
                                    }
                                }
                                interaction = new Interaction(interactionJson, interactionUrl, level, shortMessage, serviceProviderName,
                                    icon, createdAt, interactionId, logoUrl, bgImageUrl, resourceUrl, details);
                            } catch (Exception ex) {
                                continue;
                            }
                            // For interactionKind 1, resourceUrl selects the action:
                            // set_enrollment_status updates the stored enrollment code,
                            // auto_recovery does nothing, and any other URL only builds a message.
                            if (interaction.interactionKind == 1) {
                                String reason = interaction.resourceUrl;
                                if (reason.equals("prilarix://authenticator/set_enrollment_status")) {
                                    JSONObject resourceParams = interaction.details;
                                    try {
                                        String enrollmentStatus = resourceParams.getString("enrollment_status");
                                        // Only an "ok" enrollment status passes 3. Any
                                        // other value passes 4, and so does a missing field,
                                        // through the catch.
                                        if (!enrollmentStatus.equals("ok")) {
                                            mpnd.setEnrollmentCode(mpnd.getInstance().handle, 4);
                                        } else {
                                            mpnd.setEnrollmentCode(mpnd.getInstance().handle, 3);
                                        }
                                    } catch (JSONException e) {
                                        mpnd.setEnrollmentCode(mpnd.getInstance().handle, 4);
                                        e.printStackTrace();
                                    }
                                } else if ("prilarix://authenticator/auto_recovery".equals(reason)) {
                                } else {
                                    new StringBuilder()
                                        .append("Unknown URL : ")
                                        .append(interaction.resourceUrl);
                                }
                            }
                            // Every interaction that was built successfully is kept, whatever its
                            // URL handling did.
                            newInteractions.add(interaction);
                        }
                    }
                    new StringBuilder()
                        .append("Had ")
                        .append(transactionManager.interactions.size())
                        .append(" interactions before add");
                    // While the current list is empty, which is the case for the initial immutable
                    // Collections.emptyList, the new list is assigned outright, because addAll on
                    // that list would throw UnsupportedOperationException. Otherwise the new
                    // entries are appended, so interactions accumulate across fetches.
                    if (transactionManager.interactions.size() == 0) {
                        transactionManager.interactions = newInteractions;
                    } else {
                        transactionManager.interactions.addAll(newInteractions);
                    }
                    new StringBuilder()
                        .append("Have ")
                        .append(transactionManager.interactions.size())
                        .append(" interactions after add");
                    // A present interactions array triggers notification even when none of its
                    // entries could be used.
                    notifyChanges = 1;
                }
                if (notifyChanges == 0) {
                    return;
                }
                // Iterating over a clone lets listeners register or unregister during notification
                // without a ConcurrentModificationException.
                LinkedHashSet<TransactionListener> cloned = (LinkedHashSet<TransactionListener>) transactionManager.listeners.clone();
                Collections.unmodifiableList(transactionManager.transactions);
                for (TransactionListener listener : cloned) {
                    // Each registered listener must be a DispatcherKey, otherwise the cast throws
                    // ClassCastException; a null entry raises NullPointerException through throw
                    // null.
                    DispatcherKey dispatcher = (DispatcherKey) listener;
                    if (dispatcher == null) {
                        throw null;
                    }
                    // The inner loop does not depend on the listener, so with two registered
                    // listeners and three interaction listeners onStarted is called six times.
                    InteractionListener[] interactionListeners = Interactions.getListeners();
                    for (InteractionListener interactionListener : interactionListeners) {
                        interactionListener.onStarted();
                    }
                }
            }
        };
        // A null queue raises NullPointerException before anything is enqueued, so pendingRequest
        // keeps its earlier value.
        if (queue == null) {
            throw null;
        }
        // The returned Request is stored as pendingRequest, which the callbacks above compare by
        // identity.
        transactionManager.pendingRequest = queue.enqueue(fetchTransactionCallback, "transactions", "transactions_response", "client_id", clientId, "transaction_protocol_version", "2");
    }

    @Override
    public final void onStatus(int errorCode) {
        TransactionManager transactionManager = this.manager;
        transactionManager.refreshing = false;
        // A session status failure clears the transactions and reports a generic exception;
        // errorCode is not forwarded.
        transactionManager.failAll(new Exception("session fail"));
    }

    @Override
    public final void onWiped() {
        TransactionManager transactionManager = this.manager;
        transactionManager.refreshing = false;
        // A wipe is reported the same way, with a different exception message.
        transactionManager.failAll(new Exception("revoked"));
    }
}
