package app.auth;

import androidx.biometric.BiometricPrompt;

/**
 * Maps BiometricPrompt outcomes onto BiometricFlow.PromptListener; callback must be of that type,
 * or each cast throws ClassCastException.
 */
public final class AuthPromptCallback extends BiometricPrompt.b {
    public final BiometricAuthManager.AuthCallback callback;
    public final c.m.a.e_2 activity;

    public AuthPromptCallback(BiometricAuthManager biometricAuthManager, BiometricAuthManager.AuthCallback authCallback, c.m.a.e_2 activity) {
        this.callback = authCallback;
        this.activity = activity;
    }

    @Override // androidx.biometric.BiometricPrompt.b
    public final void a(int errorCode, CharSequence errString) {
        new StringBuilder("onAuthenticationError(").append(errorCode).append(",").append(errString).append(")");
        // Error 13 is reported as a plain completion rather than an error message
        if (errorCode != 13) {
            ((BiometricFlow.PromptListener) this.callback).onError(false, errorCode, errString.toString());
        } else {
            ((BiometricFlow.PromptListener) this.callback).onComplete(false, errorCode);
        }
    }

    /**
     * An unrecognized fingerprint is reported as an error flagged true, with code -1 and a
     * localized message from the activity.
     */
    @Override // androidx.biometric.BiometricPrompt.b
    public final void b() {
        ((BiometricFlow.PromptListener) this.callback).onError(true, -1, this.activity.getString(R.string.fingerprint_not_recognized));
    }

    /**
     * Success reports true with code -1, the same code used for the unrecognized case.
     */
    @Override // androidx.biometric.BiometricPrompt.b
    public final void c(BiometricPrompt.c_2 result) {
        new StringBuilder("onAuthenticationSucceeded(").append(result).append(")");
        ((BiometricFlow.PromptListener) this.callback).onComplete(true, -1);
    }
}
