/*
 * Turns biometric prompt results into AuthCallback calls. A success becomes onComplete(true, -1).
 * A rejected biometric becomes onError(true, -1, localized text). A prompt error becomes
 * onError(false, code, message), except the negative button, which is sent as onComplete(false,
 * code) so the caller can treat it as a cancel and not show an error.
 */
package app.auth;

import com.prilarix.android.procountor.R;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;

/**
 * Maps BiometricPrompt outcomes onto the AuthCallback.
 */
public final class AuthPromptCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricAuthManager.AuthCallback callback;
    public final Activity activity;

    /**
     * The manager argument is accepted but not stored; only the callback and the activity are
     * kept.
     */
    public AuthPromptCallback(BiometricAuthManager biometricAuthManager, BiometricAuthManager.AuthCallback authCallback, Activity activity) {
        this.callback = authCallback;
        this.activity = activity;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        new StringBuilder("onAuthenticationError(").append(errorCode).append(",").append(errString).append(")");
        // The negative button is reported as a plain completion rather than an error message
        if (errorCode != BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON) {
            this.callback.onError(false, errorCode, errString.toString());
        } else {
            this.callback.onComplete(false, errorCode);
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        // This event carries no platform code, so -1 is passed, and unrecognised=true lets the
        // callback tell a non-matching biometric apart from prompt errors.
        this.callback.onError(true, -1, this.activity.getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        new StringBuilder("onAuthenticationSucceeded(").append(result).append(")");
        // Success always reports code -1, the same value used when no platform code applies.
        this.callback.onComplete(true, -1);
    }
}
