package app.auth;

import android.os.Build;

import com.prilarix.sdk.mpnd;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public API for the interactions aspects of the SDK.
 */
public abstract class Interactions
{
    /**
     * Insertion-ordered set, so listeners are notified in the order they were added. Adding the
     * same listener twice keeps a single entry.
     */
    public static final LinkedHashSet<InteractionListener> listeners
        = new LinkedHashSet<>();

    /**
     * Keyed by transaction id, so there is at most one PendingRequest per transaction.
     * startInteraction replaces an older entry and notifies its callback with code 11.
     */
    public static final HashMap<String, PendingRequest> pendingRequests = new HashMap<>();

    /**
     * Runs once, on first use of the class. It registers an empty listener with the transaction
     * manager.
     */
    static
    {
        final TransactionManager transactionManager = TransactionManager.instance;
        transactionManager.listeners.add(new DispatcherKey());
    }

    /**
     * Removes the pending request of the given transaction and delivers the given code to its
     * callback, if any.
     */
    public static void finishPending(String transactionId, int code)
    {
        // The entry is removed before the callback runs. If the callback starts a new request for
        // the same transaction, that new entry stays in the map.
        final PendingRequest request = pendingRequests.remove(transactionId);
        if (request != null)
        {
            final ResultCallback<Integer> callback = request.callback;
            // The fields are cleared before delivery. A later cancel() on this request then does
            // nothing, and the callback cannot be delivered twice.
            request.transaction = null;
            request.callback = null;
            if (callback != null)
            {
                callback.deliver(request, code, null);
            }
        }
    }

    /**
     * Helper for getting the list of interaction listeners to execute.
     */
    public static InteractionListener[] getListeners()
    {
        // Callers loop over this copy, so a listener may add or remove listeners while being
        // notified without breaking the loop.
        final InteractionListener[] listeners =
                new InteractionListener[Interactions.listeners.size()];

        return Interactions.listeners.toArray(listeners);
    }

    /**
     * Returns an array of handles representing each outstanding interaction, or {@code null} if
     * there is no interaction list.
     */
    public static InteractionHandle[] getInteractionHandles()
    {
        final List<BaseRecord> interactions =
                Collections.unmodifiableList(TransactionManager.instance.interactions);

        if (interactions != null)
        {
            final int count = interactions.size();
            final ArrayList<InteractionHandle> handles = new ArrayList<>(count);

            for (BaseRecord interaction : interactions)
            {
                // Each handle wraps the record itself. InteractionHandle throws if a record is
                // null.
                handles.add(new InteractionHandle(interaction));
            }

            return handles.toArray(new InteractionHandle[handles.size()]);
        }

        return null;
    }

    /**
     * Returns an array of metadata objects representing each transaction that is neither
     * completed nor processed, or {@code null} if there is no transaction list.
     */
    public static TransactionInfo[] getAvailableRequests()
    {
        final TransactionManager transactionManager = TransactionManager.instance;
        final List<AbstractTransaction> allTransactions =
                Collections.unmodifiableList(transactionManager.transactions);

        if (allTransactions != null)
        {
            final int count = allTransactions.size();
            final ArrayList<TransactionInfo> pendingTransactions = new ArrayList<>(count);

            for (AbstractTransaction transaction : allTransactions)
            {
                // A transaction is listed only if its id is in neither the completed set nor the
                // processed set. Both casts assume every entry is a Transaction.
                if (!transactionManager.completedIds.contains(
                        ((Transaction) transaction).transactionId)
                    && !transactionManager.processedTransactions.contains(
                        ((Transaction) transaction).transactionId))
                {
                    pendingTransactions.add(new TransactionInfo(transaction));
                }
            }

            // Returns an empty array, not null, when every transaction is completed or processed.
            return pendingTransactions.toArray(new TransactionInfo[pendingTransactions.size()]);
        }

        return null;
    }

    /**
     * Removes an interaction from the queue, e.g., because the user has acknowledged it in the
     * UI. The interaction handle must have been obtained from
     * {@link #getInteractionHandles()}.
     */
    @SuppressWarnings("unused")
    public static void removeInteraction(InteractionHandle interactionHandle)
    {
        // A null handle does nothing, and no listener is notified.
        if (interactionHandle != null)
        {
            final TransactionManager transactionManager = TransactionManager.instance;
            final BaseRecord interaction = interactionHandle.interaction;

            new StringBuilder("Had ").append(transactionManager.interactions.size())
                .append(" interactions before remove");

            // Removes every queued interaction whose interactionId equals the handle's, ignoring
            // case. Iterator.remove keeps the loop valid while deleting.
            for (Iterator<BaseRecord> it = transactionManager.interactions.iterator();
                    it.hasNext(); )
            {
                if (((Interaction) it.next()).interactionId.equalsIgnoreCase(
                        ((Interaction) interaction).interactionId))
                {
                    it.remove();
                }
            }

            new StringBuilder("Have ").append(transactionManager.interactions.size())
                .append(" interactions after remove");

            // Listeners get onConfirmed even when no interaction matched.
            for (InteractionListener listener : getListeners())
            {
                listener.onConfirmed();
            }
        }
    }

    /**
     * Tells the SDK to fetch pending transactions if the key store is ready and no fetch is
     * already running.
     */
    @SuppressWarnings("unused")
    public static void syncIfReady()
    {
        final TransactionManager transactionManager = TransactionManager.instance;
        final mpnd keyStore = mpnd.getInstance();

        // All three must hold: the key store's isInitialized check passes, no refresh is flagged and no
        // fetch request is outstanding. Otherwise the call does nothing.
        if (mpnd.isInitialized(keyStore.handle)
                && !transactionManager.refreshing
                && transactionManager.pendingRequest == null)
        {
            // Set before the session is requested, so a second call made before the fetch starts
            // is ignored.
            transactionManager.refreshing = true;
            SessionManager.INSTANCE.ensureSession(false,
                    new FetchTransactionsTask(transactionManager));
        }
    }

    /**
     * Confirms a transaction information object received from
     * {@link #getAvailableRequests()}.
     *
     * @param requestInfo the transaction information object received when the transaction was
     *                    processed; it must not have been created by the client application.
     *
     * @param factorId the confirmation method used; must be 0 (tap) or 1 (swipe).
     *
     * @param callback the callback to be notified when the confirmation is finished. If the
     *                 method or the transaction policy is not accepted, it receives code 9.
     *
     * @return a {@link Step} representing the outstanding operation, or {@code null} if the
     * confirmation method or the transaction policy is not accepted.
     */
    @SuppressWarnings("unused")
    public static Step confirm(TransactionInfo requestInfo, int factorId,
                               ResultCallback<Integer> callback)
    {
        final Transaction transaction = (Transaction) requestInfo.transaction;
        final int policy = transaction.primaryPolicy;
        // Only factors 0 and 1 and policies 0 to 2 are accepted. Anything else delivers 9 with a
        // null step and starts nothing, so the callback must not be null here.
        if ((factorId != 0 && factorId != 1)
                || (policy != 1 && policy != 2 && policy != 0))
        {
            // invalid state condition; transaction cannot be confirmed.
            callback.deliver(null, 9, null);
            return null;
        }

        return startInteraction(requestInfo, factorId, true, callback);
    }

    /**
     * Confirms a transaction info object received from {@link #getAvailableRequests()} after
     * checking the given code with {@link Confirmations#verifyPin(String)}.
     *
     * @param requestInfo the transaction information object received when the transaction was
     *                    processed; it must not have been created by the client application.
     *
     * @param code the code to check.
     *
     * @param callback the callback to be notified when the confirmation is finished. If the
     *                 code is wrong, it receives code 8.
     *
     * @return a {@link Step} representing the outstanding operation, or {@code null} if the
     * code is wrong.
     */
    @SuppressWarnings("unused")
    public static Step confirmWithCode(TransactionInfo requestInfo, String code,
                                       ResultCallback<Integer> callback)
    {
        // A wrong code also uses up an attempt inside verifyPin. That may reset listeners and
        // request a new verification before 8 is delivered.
        if (!Confirmations.verifyPin(code))
        {
            // Wrong confirmation code
            callback.deliver(null, 8, null);
            return null;
        }
        // Factor 2 is recorded as the confirmation method for code-based confirmation.
        return startInteraction(requestInfo, 2, true, callback);
    }

    /**
     * Denies a transaction information object received from
     * {@link #getAvailableRequests()}.
     *
     * @param requestInfo the transaction information object received when the transaction was
     *                    processed; it must not have been created by the client application.
     *
     * @param factorId the confirmation method used
     *
     * @param callback an optional callback to be notified when the operation is finished, or
     *                 {@code null} if no callback is needed.
     *
     * @return a {@link Step} representing the outstanding operation, or {@code null} if
     * {@code requestInfo} is {@code null}.
     */
    @SuppressWarnings("unused")
    public static Step deny(TransactionInfo requestInfo, int factorId,
        ResultCallback<Integer> callback)
    {
        // factorId is not checked here. An id outside 0 to 4 adds no confirmation_method to the
        // payload.
        return startInteraction(requestInfo, factorId, false, callback);
    }

    /**
     * Helper for implementing confirm(), confirmWithCode() and deny().
     */
    public static Step startInteraction(TransactionInfo requestInfo, int factorId, boolean confirm,
                                         ResultCallback<Integer> callback)
    {
        // Stays null when requestInfo is null, and then nothing else happens.
        PendingRequest result = null;

        if (requestInfo != null) {
            final ResultCallback<Integer> previousCallback;
            final Transaction transaction = (Transaction) requestInfo.transaction;
            final String transactionId = transaction.transactionId;

            // Update or replace the overall request info pending transaction
            final PendingRequest oldRequest = pendingRequests.get(transactionId);
            // The replacement is registered before the old request is told, so the old callback's
            // code 11 arrives with the new entry already in place.
            result = new PendingRequest(transaction, callback);
            pendingRequests.put(transactionId, result);

            final TransactionManager transactionManager = TransactionManager.instance;

            // Update or replace the pending operation to update the server
            if (!requestInfo.requiresConfirmation)
            {
                // Only transactions that do not require confirmation send a server update. The
                // others get status 1 through notifyStatus.
                TransactionManager.PendingUpdate update =
                        transactionManager.pendingUpdates.get(transactionId);

                // true means a freshly signed update must be sent for this answer.
                boolean replace = false;
                if (update == null)
                {
                    update = new TransactionManager.PendingUpdate();
                    transactionManager.pendingUpdates.put(transactionId, update);
                    replace = true;
                } else if (update.request != null && update.allowed != confirm) {
                    // Cancel pending server update if it was for a different 'confirm' value
                    SdkRuntime.getInstance().cancel(update.request);
                    // Cleared so that cancel() does not cancel the same request again.
                    update.request = null;
                    replace = true;
                }

                // When the answer matches an update already in flight, no new request is sent and
                // only allowed is kept.
                update.allowed = confirm;

                // Send the update to the server if the update is new or was replaced
                if (replace) {
                    // Whole seconds since the epoch, e.g. 12345 ms gives 12. The same value goes
                    // into the payload and into the update task.
                    final long confirmedAt = System.currentTimeMillis() / 1000;

                    try
                    {
                        SignedPayload signed = createSignedResponse(transaction, confirmedAt,
                                                                    factorId, confirm);

                        SessionManager.INSTANCE.ensureSession(false,
                                new UpdateTransactionTask(transactionManager, transactionId,
                                        confirmedAt, signed));
                    }
                    catch (JSONException e)
                    {
                        // Checked exceptions are rethrown unchecked. By this point pendingRequests
                        // already holds the new request.
                        throw new RuntimeException(e);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
            else
            {
                transactionManager.notifyStatus(requestInfo.getId(), 1);
            }

            // The superseded request's fields are cleared first, so its own cancel() becomes a
            // no-op. Then its callback gets 11.
            if (oldRequest != null) {
                previousCallback = oldRequest.callback;
                oldRequest.transaction = null;
                oldRequest.callback = null;
                if (previousCallback != null)
                {
                    previousCallback.deliver(oldRequest, 11, null);
                }
            }

            // Listeners hear the outcome as soon as the request starts, before any server reply.
            if (confirm)
            {
                for (InteractionListener handler : getListeners())
                {
                    handler.onConfirmed();
                }
            }
            else
            {
                for (InteractionListener handler : getListeners())
                {
                    handler.onDenied();
                }
            }
        }

        return result;
    }

    /**
     * Builds a copy of the transaction's JSON plus the answer fields, and pairs it with a
     * protected SHA-256 digest.
     */
    private static SignedPayload createSignedResponse(Transaction transaction, long confirmedAt,
                                                      int factorId, boolean allow)
        throws JSONException, UnsupportedEncodingException
    {
        final String factor;
        // Ids 0 to 4 map to method names; any other id gives null.
        switch (factorId)
        {
        case 0:
            factor = "prilarix_tap";
            break;

        case 1:
            factor = "prilarix_swipe";
            break;

        case 2:
            factor = "prilarix_pin";
            break;

        case 3:
            factor = "prilarix_fp";
            break;

        case 4:
            factor = "prilarix_face";
            break;

        default:
            factor = null;
            break;
        }

        final JSONObject postBody;
        final JSONObject rawJson = transaction.rawJson;
        if (rawJson != null)
        {
            // Copying means the added fields never change transaction.rawJson.
            postBody = new JSONObject();
            for (Iterator<String> keys = rawJson.keys(); keys.hasNext(); )
            {
                final String key = keys.next();
                postBody.put(key, rawJson.get(key));
            }
        }
        else
        {
            postBody = new JSONObject();
        }

        // putOpt skips a null factor, so an unmapped id adds no key.
        postBody.putOpt("confirmation_method", factor);
        postBody.put("confirmed_at", confirmedAt);
        // The device model reported by the platform.
        postBody.put("user_agent_info", Build.MODEL);
        postBody.put("allow", allow);

        final byte[] confirmBytes;
        confirmBytes = postBody.toString().getBytes("UTF-8");

        byte[] digest;

        try
        {
            // If hashing fails, digest is null and is still passed to sign.
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(confirmBytes);
            digest = md.digest();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            digest = null;
        }

        return new SignedPayload(transaction, confirmBytes,
                mpnd.sign(digest));
    }

    /**
     * Holds the transaction object for a result currently waiting to return to the client
     * application.
     */
    public static final class PendingRequest extends Step
    {
        /**
         * Set to null once the request is finished, replaced or cancelled.
         */
        public AbstractTransaction transaction;
        public ResultCallback<Integer> callback;

        @Override
        public final int getCode()
        {
            return 0;
        }

        /**
         * Private, so only Interactions creates pending requests.
         */
        private PendingRequest(AbstractTransaction transaction, ResultCallback<Integer> callback)
        {
            this.transaction = transaction;
            this.callback = callback;
        }

        /** Drops this request and cancels any pending server update of its transaction. */
        @Override
        public final void cancel()
        {
            // The fields are cleared first, so a second cancel() does nothing.
            final AbstractTransaction transaction = this.transaction;
            this.transaction = null;
            this.callback = null;

            if (transaction != null)
            {
                final TransactionManager transactionManager = TransactionManager.instance;
                final String transactionId = ((Transaction) transaction).transactionId;
                final TransactionManager.PendingUpdate update =
                    transactionManager.pendingUpdates.get(transactionId);
                if (update != null)
                {
                    if (update.request != null)
                    {
                        SdkRuntime.getInstance().cancel(update.request);
                    }
                    // Removing the update lets a later startInteraction for this transaction
                    // create and send a fresh one.
                    transactionManager.pendingUpdates.remove(transactionId);
                }
                pendingRequests.remove(((Transaction) transaction).transactionId);
            }
        }
    }
}
