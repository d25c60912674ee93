package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.device.ConnectivityChecker;
import app.network.ConnectivityHelper;
import app.network.PrefsHelper;
import app.network.status.NetworkStatusHolder;
import app.transaction.ConnectivityCheckTask;
import app.transaction.TransactionRefresher;

import com.prilarix.sdk.mpnd;

import e.d.auth.setup.EnrollmentStep;
import e.d.auth.setup.InitializationStep;
import e.d.auth.setup.SetupStep;

import ext.auth.app.common.gesture.ActivityTracker;
import ext.auth.sdk.CommService;

import gesture.GestureLock;

import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import server.AuthServer;

/**
 * Shared test fixture: a stand-in server the app points at, and a device brought to the enrolled
 * state through the app's own setup steps.
 */
public final class TestDevice {

    /** Statics that outlive a test; TestBaseApplication calls this before the app starts. */
    public static void resetStatics() {
        AuthSession.initialized = false;
        AuthSession.initializer = null;
        mpnd.instance = null;
        CommService.instance = null;
        SdkStorage.instance = null;
        SdkStorage.prefs = null;
        SdkRuntime.instance = null;
        SessionManager.INSTANCE = new SessionManager();
        BiometricAuthManager.instance = null;
        ConnectivityCheckTask.instance = null;
        // its receiver belongs to an activity of the previous test's application
        TransactionRefresher.instance = null;
        Interactions.listeners.clear();
        IntegrationConfig.brandName = null;
        ConnectivityHelper.instance = null;
        ConnectivityChecker.instance = null;
        NetworkStatusHolder.instance = null;
        PrefsHelper.instance = null;
        ActivityTracker.instance = null;
        GestureLock.locked = false;
        TransactionManager.instance.refreshing = false;
        TransactionManager.instance.pendingRequest = null;
        TransactionManager.instance.transactions = Collections.emptyList();
        TransactionManager.instance.interactions = Collections.emptyList();
    }

    /**
     * Lists the connection under a new id and leaves the old id, which comes first, without
     * details, as when a network drops while the list is read.
     */
    public static void dropNetworkDetails(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.addNetwork(ShadowNetwork.newInstance(2), manager.getActiveNetworkInfo());
        connectivity.addNetwork(ShadowNetwork.newInstance(0), null);
    }

    /** Starts the stand-in server and writes the endpoints file that points the app at it. */
    public static AuthServer setUp(Context context) {
        AuthServer server = AuthServer.start();
        writeEndpoints(context, server.baseUrl());
        return server;
    }

    public static void writeEndpoints(Context context, String url) {
        try (FileOutputStream out = context.openFileOutput("mpn_xj3bWBpFy0", Context.MODE_PRIVATE)) {
            JSONObject json = new JSONObject().put("endpoints", new JSONArray().put(new JSONObject().put("url", url)));
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Initialises the device, sends the signed enrolment request and syncs until the server's
     * set_enrollment_status interaction marks the device enrolled (code 3); leaves a valid session.
     */
    public static void enrol(Context context) {
        BaseComponent component = new BaseComponent();
        InitializationStep init = new InitializationStep(component);
        EnrollmentStep enrolment = new EnrollmentStep(component, null, true, context, 0);
        final int[] outcome = { -1 };
        for (SetupStep step : new SetupStep[] { init, enrolment }) {
            step.completionListener = new SoftReference<>(() -> outcome[0] = 0);
            step.errorListener = new SoftReference<>((cause, code, result) -> outcome[0] = code);
            step.progressListener = new SoftReference<>(result -> { });
        }
        init.nextStep = enrolment;
        init.advanceTo(SetupStep.Step.INITIALIZATION);
        await(() -> outcome[0] != -1);
        assertEquals("setup outcome", 0, outcome[0]);
        Interactions.syncIfReady();
        await(() -> AuthSession.getCode() == 3 && !TransactionManager.instance.refreshing);
        assertEquals(1, SessionManager.INSTANCE.status);
    }

    /** Runs the main looper until done holds; the transport's tasks run on real threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
