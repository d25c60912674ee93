/*
 * Hands one step its result and its exception through a single method.
 */
package app.auth;

public interface ResultCallback<T> {
    void deliver(Step step, T result, Exception error);
}
