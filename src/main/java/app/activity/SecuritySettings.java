package app.activity;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import com.prilarix.sdk.mpnd;

/**
 * The user's protection choices. The PIN level lives in the vault: 0 none, 1 app gate, 2 app gate
 * and confirmations.
 */
public final class SecuritySettings {
    public static int getPinLevel() {
        return mpnd.getPinLevel(mpnd.getInstance().handle);
    }

    public static void setPinLevel(int level) {
        mpnd.setPinLevel(mpnd.getInstance().handle, level);
    }

    /**
     * True when a fingerprint is enrolled and the sensor can be used right now.
     */
    public static boolean isFingerprintUsable(Context context) {
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
