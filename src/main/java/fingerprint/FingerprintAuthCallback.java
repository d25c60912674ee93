package fingerprint;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.fingerprint.FingerprintCallback;

/**
 * Success finishes through the listener's result fragment; a rejected finger calls fragment.A with
 * fingerprint_not_recognized.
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
        String message = "onAuthenticationSucceeded(" + result + ")";
        ((FingerprintCallback) listener).resultFragment.finishWithResult();
    }

    @Override
    public void onAuthenticationFailed() {
        // BiometricPrompt calls this for each rejected finger while the prompt stays open, so it
        // can fire repeatedly.
        fragment.A(R.string.fingerprint_not_recognized);
    }

    @Override
    public void onAuthenticationError(
            int errorCode,
            CharSequence errString) {
        String message = "onAuthenticationError(" + errorCode + "," + errString + ")";
        if (errorCode != 13) {
            errString.toString();
        }
    }
}
