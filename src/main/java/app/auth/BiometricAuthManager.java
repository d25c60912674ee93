/*
 * Holds one process-wide BiometricAuthManager that wraps the system BiometricManager, created
 * lazily on first use. It also declares the AuthCallback contract through which prompt outcomes
 * are reported.
 */
package app.auth;

import android.content.Context;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricAuthManager {
    public interface AuthCallback {
        /**
         * unrecognised is true when a biometric was read but not matched; code is -1 when no
         * platform error code applies.
         */
        void onError(boolean unrecognised, int code, String message);

        void onComplete(boolean success, int code);
    }

    public static BiometricAuthManager instance;

    public final BiometricManager biometricManager;
    public BiometricPrompt prompt;

    /**
     * Built on the first call from SdkStorage.appContext, so that context must be set before this
     * is first called.
     */
    public static BiometricAuthManager getInstance() {
        if (instance == null) {
            Context context = SdkStorage.appContext;
            instance = new BiometricAuthManager(context.getSystemService(BiometricManager.class));
        }
        return instance;
    }

    public BiometricAuthManager(BiometricManager biometricManager) {
        this.biometricManager = biometricManager;
    }
}
