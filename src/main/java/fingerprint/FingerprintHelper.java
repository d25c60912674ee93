/*
 * Keeps fingerprint state in a lazily created shared instance: a status that starts as
 * NO_FINGERPRINT and a BiometricPrompt reference. FingerprintListener is an empty Serializable
 * type.
 */
package fingerprint;

import android.hardware.biometrics.BiometricPrompt;

import java.io.Serializable;

public class FingerprintHelper {

    public enum FingerprintStatus {
        NO_FINGERPRINT,
        NATIVE_FINGERPRINT,
    }

    public FingerprintStatus status = FingerprintStatus.NO_FINGERPRINT;

    public BiometricPrompt prompt;

    public static FingerprintHelper instance;

    public static FingerprintHelper getInstance() {
        if (instance == null) {
            instance = new FingerprintHelper();
        }
        return instance;
    }

    public interface FingerprintListener extends Serializable {
    }
}
