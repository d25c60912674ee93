/*
 * Holds shared transaction state in one static instance. That state covers the fetched
 * transactions and interactions, the in-flight fetch request, pending update requests keyed by
 * transaction id, completed ids and the registered listeners. Each notify method iterates a clone
 * of the listener set and calls the static Interactions helper once per listener. The number of
 * calls therefore grows with the number of registered listeners.
 */
package app.auth;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransactionManager {

    public static final TransactionManager instance = new TransactionManager();
    public final Set<String> completedIds = new HashSet<>();
    public final HashSet<String> processedTransactions = new HashSet<>();
    public final Map<String, PendingUpdate> pendingUpdates = new HashMap<>();
    public final LinkedHashSet<TransactionListener> listeners = new LinkedHashSet<>();
    public List<AbstractTransaction> transactions = Collections.emptyList();
    public List<BaseRecord> interactions = Collections.emptyList();
    public Request pendingRequest;
    public boolean refreshing;

    /**
     * failAll replaces transactions with an immutable empty list and leaves interactions
     * untouched. error may be null, as on the fetch task's API-error path.
     */
    public final void failAll(Exception error) {
        transactions = Collections.emptyList();
        Set<TransactionListener> cloned = (Set<TransactionListener>) this.listeners.clone();
        for (TransactionListener listener : cloned) {
            InteractionListener[] interactionListeners = Interactions.getListeners();
            for (InteractionListener interactionListener : interactionListeners) {
                interactionListener.onError(error);
            }
        }
    }

    /**
     * For each listener, the pending entry for id is finished with code 7, the same code
     * UpdateTransactionTask assigns to an unrecognised status. The transaction list is emptied
     * first.
     */
    public final void notifyError(String id) {
        transactions = Collections.emptyList();
        Set<TransactionListener> cloned = (Set<TransactionListener>) this.listeners.clone();
        for (TransactionListener listener : cloned) {
            Interactions.finishPending(id, 7);
        }
    }

    /**
     * status is one of the recognised codes 1 to 6 when this is called from UpdateTransactionTask.
     */
    public final void notifyStatus(String id, int status) {
        Set<TransactionListener> cloned = (Set<TransactionListener>) this.listeners.clone();
        for (TransactionListener listener : cloned) {
            Interactions.finishPending(id, status);
        }
    }

    /**
     * Per-transaction record of the request in flight, which replies compare by identity, and the
     * allow flag sent with the update.
     */
    public static final class PendingUpdate {
        public Request request;
        public boolean allowed;

        public PendingUpdate() {
        }
    }
}
