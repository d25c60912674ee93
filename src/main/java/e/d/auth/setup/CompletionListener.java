package e.d.auth.setup;

/**
 * The interface to be implemented by any class that wants to be called when
 * setup flow is completed
 */
public interface CompletionListener {
    /**
     * Called once, when the last step in the chain succeeds.
     */
    void onComplete();
}
