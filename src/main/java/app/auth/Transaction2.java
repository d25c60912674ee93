package app.auth;

/**
 * Base type for the transactions built from fetched JSON.
 */
public abstract class Transaction2 {

    public abstract static class TransactionHandle {
    }
}
