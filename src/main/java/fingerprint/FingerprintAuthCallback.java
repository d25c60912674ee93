package fingerprint;

import android.app.Fragment;
import android.hardware.biometrics.BiometricPrompt;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.fingerprint.FingerprintCallback;

/**
 * Success finishes through the listener's fragment; a rejected finger shows fingerprint_not_recognized
 * there, and an error other than our own cancel falls back to the PIN.
 */
public class FingerprintAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final Fragment             fragment;
    public final FingerprintHelper.FingerprintListener listener;

    public FingerprintAuthCallback(
            FingerprintHelper helper,
            FingerprintHelper.FingerprintListener listener,
            Fragment fragment) {
        super();
        this.listener       = listener;
        this.fragment       = fragment;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        ((FingerprintCallback) listener).fragment.finishWithResult();
    }

    @Override
    public void onAuthenticationFailed() {
        // BiometricPrompt calls this for each rejected finger while the prompt stays open, so it
        // can fire repeatedly.
        ((FingerprintCallback) listener).fragment.showStatus(fragment.getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationError(
            int errorCode,
            CharSequence errString) {
        // 13 is the negative button, which has its own listener; 5 comes from cancelling on pause.
        if (errorCode != BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON && errorCode != BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
            ((FingerprintCallback) listener).fragment.onFpTextClick();
        }
    }
}
