package e.d.auth.setup;

/**
 * The interface to be implemented by any class that wants to be called when an
 * error occurs in setup flow.
 */
public interface FlowErrorListener {

    /**
     * Receives the failure, its numeric code and the failing step's result.
     */
    void onError(final Throwable cause, final int errorCode,
                 final StepResult result);
}
