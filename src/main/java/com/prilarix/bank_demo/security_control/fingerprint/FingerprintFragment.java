/*
 * Asks for a fingerprint through the system biometric prompt while resumed. It falls back to the
 * PIN check when fingerprints cannot be used, when the user picks the PIN button, or when the
 * status text is tapped. The prompt's results go to a FingerprintAuthCallback built from the
 * shared helper, a FingerprintCallback and this fragment. Each resume starts a fresh prompt and
 * each pause cancels it.
 */
package com.prilarix.bank_demo.security_control.fingerprint;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.security_control.PinCodeActivity;
import com.prilarix.bank_demo.security_control.pin.check.CheckPinFragment;

import app.activity.SecuritySettings;
import fingerprint.FingerprintAuthCallback;
import fingerprint.FingerprintHelper;
import fragments.ResultFragment;

public class FingerprintFragment extends ResultFragment {

    @BindView(R.id.status_icon) public ImageView fpStatusIcon;
    @BindView(R.id.txt_fp_status) public TextView fpStatusText;

    public int errorColor;
    public View rootView;
    public CancellationSignal signal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back at once when fingerprints cannot be used. The early return skips building the
        // prompt, so signal keeps whatever value it had before.
        if (!SecuritySettings.isFingerprintUsable(getActivity())) {
            onFpTextClick();
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(getActivity())
                .setTitle(getString(R.string.touch_sensor))
                .setNegativeButton(getString(R.string.use_pin), getActivity().getMainExecutor(),
                        (dialog, which) -> onFpTextClick())
                .build();
        // A new signal is needed each time, because onPause cancels it and a cancelled signal
        // stays cancelled.
        signal = new CancellationSignal();
        prompt.authenticate(signal, getActivity().getMainExecutor(),
                new FingerprintAuthCallback(FingerprintHelper.getInstance(), new FingerprintCallback(this), this));
    }

    @Override
    public void onPause() {
        if (signal != null) {
            signal.cancel();
        }
        super.onPause();
    }

    public void showStatus(String text) {
        // The status text is always shown in the error colour that the binding loads from
        // resources.
        fpStatusText.setTextColor(errorColor);
        fpStatusText.setText(text);
    }

    /**
     * Falls back to the PIN.
     */
    public void onFpTextClick() {
        // The PIN button or a tap can arrive after the fragment is detached, when getActivity()
        // may be null. The replacement is kept off the back stack, so back leaves the activity.
        if (isAdded()) {
            ((PinCodeActivity) getActivity()).showFragment(new CheckPinFragment(), false);
        }
    }
}
