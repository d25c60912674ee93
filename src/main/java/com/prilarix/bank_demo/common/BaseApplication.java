/*
 * Sets up shared singletons in a fixed order when the process starts. It creates storage first.
 * Then, guarded by AuthSession's initialized flag, it fills session fields, initializes the SDK
 * runtime with its mpnd and CommService instances and starts the request queue. After that it
 * records biometric support in the fingerprint helper, schedules a shared connectivity task on a
 * timer, registers an activity tracker and looks up the installer package. Many objects live in
 * static instance fields, so later calls reuse what already exists.
 */
package com.prilarix.bank_demo.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import com.prilarix.sdk.mpnd;

import fingerprint.FingerprintHelper;
import ext.auth.app.common.gesture.ActivityTracker;
import app.network.PrefsHelper;
import app.transaction.ConnectivityCheckTask;
import app.auth.AuthSession;
import ext.auth.sdk.CommService;
import app.device.AppInfo;
import app.device.ConnectivityChecker;
import app.device.DeviceInfo;
import app.auth.InstanceHolder;
import app.auth.RequestQueue;
import app.auth.SdkRuntime;
import app.auth.SdkStorage;

import java.io.File;
import java.util.Timer;

public class BaseApplication extends Application {

    /**
     * Timer object.
     */
    public Timer timer;
    /**
     * Holds the process-wide ConnectivityCheckTask instance, which the timer below runs.
     */
    public ConnectivityCheckTask tickTask;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        File filesDir = getFilesDir();

        Context applicationContext = getApplicationContext();
        // Double-checked creation, so only one SdkStorage exists per process.
        if (SdkStorage.instance == null) {
            synchronized (SdkStorage.class) {
                if (SdkStorage.instance == null) {
                    SdkStorage.instance = new SdkStorage(applicationContext);
                }
            }
        }

        // Initialize session manager
        AuthSession.context = this;
        // Everything in this block runs once per process because the flag is static state;
        // context, however, is reassigned on every onCreate.
        if (!AuthSession.initialized) {
            AuthSession.filesDir = filesDir;
            AuthSession.deviceInfo = new DeviceInfo(new AppInfo(this));
            AuthSession.initialized = true;
            // Neither mpnd.instance nor CommService.instance may be set before this point. If
            // either one is, startup fails with IllegalStateException instead of replacing it.
            if (mpnd.instance != null) {
                throw new IllegalStateException();
            }
            SdkRuntime.init();
            mpnd.instance = new mpnd(this, filesDir);
            if (CommService.instance != null) {
                throw new IllegalStateException("CommService has been initialized previously.");
            }
            CommService.instance = new CommService(this, "3.1.Example");
            RequestQueue requestQueue = CommService.getRequestQueue();
            // Start the queue only if it is not running yet
            if (!requestQueue.enabled && requestQueue.currentTask == null) {
                requestQueue.enabled = true;
                requestQueue.processNext();
            } else {
                requestQueue.enabled = true;
            }
            AuthSession.connectivityChecker = ConnectivityChecker.getInstance(this);
            if (InstanceHolder.instance == null) {
                InstanceHolder.instance = new InstanceHolder();
            }
        }

        // Fingerprint Helper.
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance();
        FingerprintManager fingerprintManager = null;
        BiometricManager biometricManager;
        // Android 10 and later ask BiometricManager directly. Older releases query
        // FingerprintManager and map its answers onto the same BiometricManager constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager = getSystemService(BiometricManager.class);
        } else {
            fingerprintManager = getSystemService(FingerprintManager.class);
            biometricManager = null;
        }
        // 0: ready, 11: nothing enrolled, 12: no hardware
        int authResult = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? biometricManager.canAuthenticate()
                : !fingerprintManager.isHardwareDetected() ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                : !fingerprintManager.hasEnrolledFingerprints() ? BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                : BiometricManager.BIOMETRIC_SUCCESS;
        // Any code other than success maps to NO_FINGERPRINT. For example, an older device with a
        // sensor but no enrolled finger gets BIOMETRIC_ERROR_NONE_ENROLLED and therefore
        // NO_FINGERPRINT.
        if (authResult == BiometricManager.BIOMETRIC_SUCCESS) {
            fingerprintHelper.status = FingerprintHelper.FingerprintStatus.NATIVE_FINGERPRINT;
        } else {
            fingerprintHelper.status = FingerprintHelper.FingerprintStatus.NO_FINGERPRINT;
        }

        // Initialize the tick task to execute every 10 seconds.
        Context tickContext = getApplicationContext();
        if (ConnectivityCheckTask.instance == null) {
            ConnectivityCheckTask.instance = new ConnectivityCheckTask(tickContext);
        }
        this.tickTask = ConnectivityCheckTask.instance;

        // Start the timer only once.
        if (this.timer == null) {
            synchronized (Timer.class) {
                if (this.timer == null) {
                    this.timer = new Timer();
                    // A delay of 0 runs the first check at once, and the period is 10 * 1000 =
                    // 10000 ms. A TimerTask can be scheduled only once, so this must stay the
                    // task's only schedule.
                    this.timer.scheduleAtFixedRate(this.tickTask, 0, 10 * 1000);
                }
            }
        }

        if (ActivityTracker.instance == null) {
            ActivityTracker.instance = new ActivityTracker();
        }
        // The shared tracker is registered on this application so it receives the lifecycle events
        // of every activity.
        registerActivityLifecycleCallbacks(ActivityTracker.instance);
        PrefsHelper.getInstance(getApplicationContext());

        Context appContext = getApplicationContext();
        try {
            PackageManager pm = appContext.getPackageManager();
            String pkgName = appContext.getPackageName();
            String installerPkg = pm.getInstallerPackageName(pkgName);
            boolean isFromPlayStore = !TextUtils.isEmpty(installerPkg);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
