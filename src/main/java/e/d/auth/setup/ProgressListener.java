package e.d.auth.setup;

/**
 * The interface to be implemented by any class that wants to be called when
 * setup progress is changed
 */
public interface ProgressListener {
    /**
     * Called before each step runs or is skipped in the chain.
     */
    void onProgress(final StepResult stepDetails);
}
