/*
 * A listener that FingerprintFragment hands to FingerprintAuthCallback, keeping a reference back
 * to the fragment it was created for.
 */
package com.prilarix.bank_demo.security_control.fingerprint;

import fingerprint.FingerprintHelper;

public class FingerprintCallback implements FingerprintHelper.FingerprintListener {

    public final FingerprintFragment fragment;

    public FingerprintCallback(FingerprintFragment fragment) {
        this.fragment = fragment;
    }

}
