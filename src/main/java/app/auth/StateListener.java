package app.auth;

/**
 * Interface for a class interested in verification state changes in the SDK.
 */
public interface StateListener
{
    /**
     * Called when a verification attempt failed and attempts are left.
     */
    void onAttemptFailed();

    /**
     * Called when no verification attempts are left and listeners should reset their state.
     */
    void onReset();
}
