/*
 * Empty abstract base type for objects registered as transaction listeners.
 */
package app.auth;

public abstract class TransactionListener {
}
