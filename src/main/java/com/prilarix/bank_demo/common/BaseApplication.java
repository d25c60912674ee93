package com.prilarix.bank_demo.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.text.TextUtils;

import c.r.b;

import com.prilarix.sdk.mpnd;

import fingerprint.FingerprintHelper;
import ext.auth.app.common.gesture.ActivityTracker;
import app.network.PrefsHelper;
import app.transaction.ConnectivityCheckTask;
import app.auth.AuthSession;
import ext.auth.sdk.CommService;
import app.device.DeviceInfo;
import app.auth.InstanceHolder;
import app.auth.RequestQueue;
import app.auth.SdkRuntime;
import ext.auth.sdk.storage.ContextStorage;
import ext.auth.sdk.storage.Storage;
import ext.auth.sdk.storage.StorageFactory;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class BaseApplication extends b {

    /**
     * Timer object.
     */
    public Timer timer;
    public ConnectivityCheckTask tickTask;

    /**
     * Implemented natively. The static block loads its library when the class initializes, before
     * this method can run.
     */
    @Override
    public native void attachBaseContext(Context base);

    static {
        System.loadLibrary("mfjava");
    }

    @Override
    public void onCreate() {

        super.onCreate();
        File filesDir = getFilesDir();

        Context applicationContext = getApplicationContext();
        // Double-checked creation, so only one DeviceInfo exists per process.
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo(applicationContext);
                }
            }
        }

        // Initialize session manager
        AuthSession.context = this;
        // One-time setup per process. The flag is set before the SDK objects are built, so a
        // failure below is not retried on a later call.
        if (!AuthSession.initialized) {
            AuthSession.filesDir = filesDir;
            AuthSession.storage = new Storage(new ContextStorage(this));
            AuthSession.initialized = true;
            // A second mpnd instance is refused rather than replaced.
            if (mpnd.instance != null) {
                throw new IllegalStateException();
            }
            SdkRuntime.init();
            System.loadLibrary("mpncore");
            try {
                if (false) {
                    throw (IOException) null;
                }
                mpnd.instance = new mpnd(this, filesDir);
            } catch (IOException e) {
                // Rethrown unchecked, so a failure stops application startup.
                throw new RuntimeException(e);
            }
            if (CommService.instance != null) {
                throw new IllegalStateException("CommService has been initialized previously.");
            }
            CommService.instance = new CommService(this, "3.1.Example");
            RequestQueue requestQueue = CommService.getRequestQueue();
            // Start the queue only if it is not running yet
            if (!requestQueue.started && requestQueue.worker == null) {
                requestQueue.started = true;
                requestQueue.start();
            } else {
                requestQueue.started = true;
            }
            AuthSession.sharedStorage = StorageFactory.create(this);
            if (InstanceHolder.instance == null) {
                InstanceHolder.instance = new InstanceHolder();
            }
        }

        // Fingerprint Helper.
        FingerprintHelper mInstance = FingerprintHelper.getInstance();
        c.i.h.a.b fingerprintManager = null;
        BiometricManager biometricManager;
        if (Build.VERSION.SDK_INT >= 29) {
            biometricManager = getSystemService(BiometricManager.class);
        } else {
            fingerprintManager = new c.i.h.a.b(this);
            biometricManager = null;
        }
        // 0: ready, 11: nothing enrolled, 12: no hardware
        int authResult = Build.VERSION.SDK_INT >= 29 ? biometricManager.canAuthenticate()
                : !fingerprintManager.c() ? 12 : !fingerprintManager.b() ? 11 : 0;
        // Any nonzero code maps to NO_FINGERPRINT, including a temporarily unavailable sensor.
        if (authResult == 0) {
            mInstance.status = FingerprintHelper.FingerprintStatus.NATIVE_FINGERPRINT;
        } else {
            mInstance.status = FingerprintHelper.FingerprintStatus.NO_FINGERPRINT;
        }

        // Initialize the tick task to execute every 10 seconds.
        Context tickContext = getApplicationContext();
        // A TimerTask can be scheduled only once, so the single shared task must only be scheduled
        // by the one timer below.
        if (ConnectivityCheckTask.instance == null) {
            ConnectivityCheckTask.instance = new ConnectivityCheckTask(tickContext);
        }
        this.tickTask = ConnectivityCheckTask.instance;

        // Start the timer only once.
        if (this.timer == null) {
            synchronized (Timer.class) {
                if (this.timer == null) {
                    this.timer = new Timer();
                    // No initial delay, then every 10 000 ms. At fixed rate, late runs are
                    // executed back to back to catch up.
                    this.timer.scheduleAtFixedRate(this.tickTask, 0, 10 * 1000);
                }
            }
        }

        if (ActivityTracker.instance == null) {
            ActivityTracker.instance = new ActivityTracker();
        }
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
