package app.auth;

/**
 * Interface for a class interested in receiving notifications about
 * interaction requests sent from the SDK.
 */
public interface InteractionListener
{
    /**
     * Interactions notifies listeners from a copy of its set, so they may unregister inside a
     * callback.
     */
    void onStarted();

    /**
     * Called by the SDK when an interaction has been confirmed or removed.
     */
    void onConfirmed();

    /**
     * Called by the SDK when an interaction has been denied.
     */
    void onDenied();

    /**
     * Called by the SDK to indicate that an error occurred.
     *
     * @param e the Exception that caused the error
     */
    void onError(Exception e);
}
