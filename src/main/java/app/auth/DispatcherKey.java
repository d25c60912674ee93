package app.auth;

/**
 * The listener Interactions registers with the transaction manager; a fetch passes each list
 * change on to the interaction listeners through it.
 */
public final class DispatcherKey extends TransactionListener {
}
