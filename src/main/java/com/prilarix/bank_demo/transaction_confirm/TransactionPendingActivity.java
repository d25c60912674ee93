package com.prilarix.bank_demo.transaction_confirm;

import android.content.Intent;
import android.os.Bundle;

import app.activity.GatedActivity;

import java.util.Timer;

/**
 * Pending-transaction screen. timer and transactionId are public fields, so PollTask can reach
 * them through its activity reference.
 */
public class TransactionPendingActivity extends GatedActivity {

    public Timer timer;
    public String transactionId;

    static {
        // Every method here is native, so the library must load at class initialization.
        System.loadLibrary("mfjava");
    }

    public static native void N(TransactionPendingActivity transactionPendingActivity);

    public native void P();

    @Override
    public native Intent L(boolean fallback, GateMode gateMode);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onResume();

    @Override
    public native void startActivityForResult(Intent intent, int requestCode);
}
