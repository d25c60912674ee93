/*
 * Abstract base for transactions, with an empty nested handle type that subclasses extend.
 */
package app.auth;

public abstract class AbstractTransaction {

    public abstract static class TransactionHandle {
    }
}
