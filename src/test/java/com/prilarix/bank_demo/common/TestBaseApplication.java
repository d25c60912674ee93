package com.prilarix.bank_demo.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import app.auth.TestDevice;

import java.lang.reflect.Method;
import java.util.Base64;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric runs this in place of BaseApplication (it looks for "Test" + the manifest's class):
 * the statics that survive from the previous test are reset before the app starts, the package
 * gets a signature, and the app's timer stops after the test.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {
    /** A self-signed test certificate (DER, Base64) standing in for the app's signing certificate. */
    static final String CERT = "MIIBdDCCARugAwIBAgIUNaE/D/3cgfCPSR1m2Z2RvcLnWsUwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAg"
            + "Fw0yNjEyMTYxMTQ5NThaGA8yMTI2MTEyMjExNDk1OFowDzENMAsGA1UEAwwEdGVzdDBZMBMGByqGSM49AgEGCCqG"
            + "SM49AwEHA0IABMWVOLS8QFtfYgBqFtMj/IqmE3INQhP2QBvhsIpLe/zdhhMVS0vdGcbZAINZP0Lo12z+beNctOZB"
            + "sMUzFpX53pCjUzBRMB0GA1UdDgQWBBRgMnJLBFQo5IHzo8btFyuPAi4G5DAfBgNVHSMEGDAWgBRgMnJLBFQo5IHz"
            + "o8btFyuPAi4G5DAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIA+xV3aASGli2FHLN3pWSkdIS2ZR"
            + "Sj55/XAtVXNQUzKHAiAo4fY3GWUg8KO4wGrKa3L2QolsoPcKUZesoiIsA3oEcA==";

    @Override
    public void onCreate() {
        TestDevice.resetStatics();
        // Robolectric's package has no signature; AppInfo hashes the first one
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] { new Signature(Base64.getDecoder().decode(CERT)) };
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
