package app.auth;

import android.content.Context;

import androidx.biometric.BiometricPrompt;

public final class BiometricAuthManager {
    public interface AuthCallback {
    }

    public static BiometricAuthManager instance;

    public final c.d.b compat;
    public BiometricPrompt prompt;

    /**
     * Lazily creates the singleton from SdkStorage.appContext, which must be set first; creation
     * is unsynchronized, so the first call should come from one thread.
     */
    public static BiometricAuthManager getInstance() {
        if (instance == null) {
            Context context = SdkStorage.appContext;
            instance = new BiometricAuthManager(new c.d.b(context));
        }
        return instance;
    }

    public BiometricAuthManager(c.d.b compat) {
        this.compat = compat;
    }
}
