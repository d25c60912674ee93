package com.prilarix.bank_demo.enrollment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.activity.TransactionActivity;
import lib.banking.app.enrollment.ConnectivityReceiver;
import app.enrollment.EnrollmentController;
import lib.banking.app.enrollment.EnrollmentView;

import holders.InvertedFlag;
import holders.Marker;
import holders.Placeholder;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import k.a.a.m;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle and event handling are native except onResume, which must keep calling super first.
 */
public class EnrollmentActivity extends TransactionActivity implements EnrollmentView {

    public EnrollmentController presenter;

    public ConnectivityReceiver connectivityReceiver;

    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onPause();

    @Override
    public void onResume() {
        super.onResume();

        // The null check keeps repeated resumes from registering a second receiver while one is
        // held. Connectivity changes go to native N.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            connectivityReceiver.listener = this::N;
            IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, f);
        }

        // M runs for its side effects; its result is ignored and its checked exceptions are only
        // logged, so resume always continues.
        try {
            M(this);
        } catch (PackageManager.NameNotFoundException | NoSuchProviderException | NoSuchAlgorithmException packageManagerNameNotFoundException) {
            packageManagerNameNotFoundException.printStackTrace();
        }

        try {
            String installerPackageName = this.getPackageManager().getInstallerPackageName(this.getPackageName());
            boolean hasInstaller = !TextUtils.isEmpty(installerPackageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native boolean M(final Context context) throws PackageManager.NameNotFoundException, NoSuchProviderException, NoSuchAlgorithmException;

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    public native void N(boolean connected);

    public native void O();

    public native void P();

    public native void Q();

    public native void R();

    /**
     * threadMode MAIN delivers these events on the main thread, so they may touch views directly.
     */
    @m(threadMode = ThreadMode.MAIN)
    public native void onRetryClicked(Placeholder event);

    @m(threadMode = ThreadMode.MAIN)
    public native void onUnlockAccountClicked(Marker event);

    @m(threadMode = ThreadMode.MAIN)
    public native void onEnrollmentDone(InvertedFlag unused);
}
