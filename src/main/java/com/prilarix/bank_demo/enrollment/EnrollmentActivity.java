package com.prilarix.bank_demo.enrollment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.activity.TransactionActivity;
import app.auth.AuthSession;
import app.network.PrefsHelper;
import lib.banking.app.enrollment.ConnectivityReceiver;
import app.enrollment.EnrollmentController;
import lib.banking.app.enrollment.EnrollmentView;

import com.prilarix.android.procountor.R;
import com.prilarix.bank_demo.main.MainActivity;

import holders.InvertedFlag;
import holders.Marker;
import holders.Placeholder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: shows the main menu once enrolled, otherwise runs enrollment in one of four panes.
 * onResume must keep calling super first.
 */
public class EnrollmentActivity extends TransactionActivity implements EnrollmentView {

    public EnrollmentController presenter;

    public ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment);
        presenter = new EnrollmentController(this);
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check keeps repeated resumes from registering a second receiver while one is
        // held. Connectivity changes go to onConnectivityChanged.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            connectivityReceiver.listener = this::onConnectivityChanged;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        }

        // hasSigningCertificate runs for its side effects; its result is ignored and its checked
        // exceptions are only logged, so resume always continues.
        try {
            hasSigningCertificate(this);
        } catch (PackageManager.NameNotFoundException | NoSuchProviderException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            String installerPackageName = this.getPackageManager().getInstallerPackageName(this.getPackageName());
            boolean hasInstaller = !TextUtils.isEmpty(installerPackageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the app carries a signing certificate and it can be hashed.
     */
    public boolean hasSigningCertificate(final Context context) throws PackageManager.NameNotFoundException, NoSuchProviderException, NoSuchAlgorithmException {
        Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            return false;
        }
        return MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()).length > 0;
    }

    /**
     * An interaction page (155) closed while this screen was paused, so its enrollment status
     * event was missed: read the status now.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 155) {
            onEnrollmentDone(null);
        }
    }

    /**
     * The sticky broadcast arrives on every registration, so only a pane waiting for the network
     * restarts the chain.
     */
    public void onConnectivityChanged(boolean connected) {
        if (!connected) {
            showPane(new UnableToConnectFragment());
        } else if (getFragmentManager().findFragmentById(R.id.fragment_container) instanceof UnableToConnectFragment) {
            onRetryClicked(null);
        }
    }

    public void showEnrolled() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void showEnrollment() {
        showPane(new ConnectingFragment());
        presenter.begin(this);
    }

    public void showFailure() {
        showPane(new LockedAccountFragment());
    }

    public void showError() {
        showPane(new EnrollmentErrorFragment());
    }

    // Step errors may arrive from a request callback, so the pane is switched on the main thread.
    public void showPane(final Fragment pane) {
        runOnUiThread(() -> getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, pane).commitAllowingStateLoss());
    }

    /**
     * threadMode MAIN delivers these events on the main thread, so they may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryClicked(Placeholder event) {
        showPane(new ConnectingFragment());
        presenter.begin(this);
    }

    // Enrollment starts over with a wiped session.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockAccountClicked(Marker event) {
        AuthSession.reset(this);
        PrefsHelper.getInstance(this);
        PrefsHelper.prefs.edit().clear().apply();
        onRetryClicked(null);
    }

    // Sticky, because the status may arrive while this screen is paused.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEnrollmentDone(InvertedFlag unused) {
        EventBus.getDefault().removeStickyEvent(InvertedFlag.class);
        if (AuthSession.getCode() == 3) {
            presenter.complete();
        } else if (AuthSession.getCode() == 4) {
            presenter.fail();
        }
    }
}
