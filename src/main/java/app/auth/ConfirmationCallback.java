package app.auth;

/**
 * A biometric confirmation's listener as the confirmation screens see it: every outcome arrives as
 * a status, except the dismissal through the prompt's negative button.
 *
 * @param <T> the type of the confirmed value
 */
public interface ConfirmationCallback<T> extends BiometricAuthManager.AuthCallback {
    void dismiss();

    /**
     * @param unrecognised true when the finger was not recognised and the prompt stays open
     * @param code       -1 for success or an unrecognised finger, else the prompt's error code
     * @param stillGoing false once the prompt has ended
     */
    void onStatusChanged(boolean unrecognised, String text, int code, boolean stillGoing);

    @Override
    default void onError(boolean unrecognised, int code, String message) {
        onStatusChanged(unrecognised, message, code, unrecognised);
    }

    @Override
    default void onComplete(boolean success, int code) {
        if (success) {
            onStatusChanged(false, null, code, false);
        } else {
            dismiss();
        }
    }
}
