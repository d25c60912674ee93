/*
 * Tests device initialisation and session-bound requests against a local AuthServer started in
 * setUp. Each test reaches a known state through InitializationStep or TestDevice.enrol. It then
 * checks client state on both sides and the exact request names the server recorded after a saved
 * count.
 */
package app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prilarix.sdk.mpnd;

import e.d.auth.setup.InitializationStep;
import e.d.auth.setup.SetupStep;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceSessionTest {
    Context context;
    AuthServer server;
    Step step;
    Object result;
    boolean delivered;

    /**
     * Shared by the request tests; delivered is kept apart from result because a failed request
     * delivers null, as in revokedDeviceIsWiped.
     */
    final ResultCallback<DeviceInfo[]> callback = (s, value, error) -> {
        result = value;
        delivered = true;
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the handle from the current mpnd instance on every call, so it follows the instance
     * replaced mid-test.
     */
    long handle() {
        return mpnd.getInstance().handle;
    }

    void initialise() {
        InitializationStep init = new InitializationStep(new BaseComponent());
        // Stays -1 until a listener fires: 0 on completion, the error code on failure; await polls
        // it, and the assert then demands success.
        final int[] outcome = { -1 };
        init.completionListener = new SoftReference<>(() -> outcome[0] = 0);
        init.errorListener = new SoftReference<>((cause, code, r) -> outcome[0] = code);
        init.progressListener = new SoftReference<>(r -> { });
        init.advanceTo(SetupStep.Step.INITIALIZATION);
        TestDevice.await(() -> outcome[0] != -1);
        assertEquals(0, outcome[0]);
        assertTrue(AuthSession.isInitialized());
    }

    @Test
    public void initialisationCertifiesTheDeviceKey() {
        initialise();
        AuthServer.Client client = server.client(mpnd.getClientId(handle()));
        assertTrue(client.initialized);
        assertArrayEquals(mpnd.getPublicKey(), client.key.getEncoded());
        // the seed reached the server encrypted with its key, and the TOTP secret came back
        assertArrayEquals(mpnd.getSeed(handle()), client.seed);
        // The client value is cut to its last six digits and zero-padded before the comparison:
        // 1234567 gives 234567, and 42 gives 000042.
        assertEquals(server.totp(client.id, 90000), String.format("%06d", mpnd.totpValue(handle(), 3) % 1000000));
        // A finished initialisation clears the initializer reference.
        assertNull(AuthSession.initializer);
    }

    @Test
    public void knownClientIsInvalidatedAndInitialisedAgain() throws Exception {
        initialise();
        // the vault loses its initialised mark but keeps the client id the server knows
        File file = new File(context.getFilesDir(), "mpn_vault");
        JSONObject vault = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        vault.remove("initialized");
        Files.write(file.toPath(), vault.toString().getBytes(StandardCharsets.UTF_8));
        // A new instance reloads the edited vault from the files dir, so the next initialisation
        // sees a known client id without the initialised mark.
        mpnd.instance = new mpnd(context, context.getFilesDir());
        int sent = server.requests.size();
        initialise();
        // Only requests after sent are compared: the server invalidates the known client, then
        // certifies and confirms it afresh, with diagnostics sent before invalidation and again
        // before certification.
        assertEquals(Arrays.asList("diagnostics", "invalidate_device_app", "diagnostics", "certify",
                "confirm_initialization"), server.requests.subList(sent, server.requests.size()));
        assertArrayEquals(mpnd.getPublicKey(), server.client(mpnd.getClientId(handle())).key.getEncoded());
    }

    @Test
    public void fetchRunsTheRequestOnceTheSessionIsValid() {
        TestDevice.enrol(context);
        int sent = server.requests.size();
        step = SessionRequest.fetch(callback, new DeviceListRequest());
        TestDevice.await(() -> delivered);
        assertEquals(1, ((DeviceInfo[]) result).length);
        assertEquals(0, step.getCode());
        // a recent valid session is not checked again
        assertEquals(Arrays.asList("devices"), server.requests.subList(sent, server.requests.size()));
    }

    @Test
    public void lostSessionIsAuthenticatedAgain() {
        TestDevice.enrol(context);
        server.dropSessions();
        int sent = server.requests.size();
        // With sessions dropped on the server, check_session fails, so client_hello and
        // client_auth run before the queued devices request, and status ends at 1.
        step = SessionRequest.enqueue(true, callback, new DeviceListRequest());
        TestDevice.await(() -> delivered);
        assertEquals(1, ((DeviceInfo[]) result).length);
        assertEquals(Arrays.asList("check_session", "client_hello", "client_auth", "devices"),
                server.requests.subList(sent, server.requests.size()));
        assertEquals(1, SessionManager.INSTANCE.status);
    }

    @Test
    public void revokedDeviceIsWiped() {
        TestDevice.enrol(context);
        server.lock(mpnd.getClientId(handle()));
        step = SessionRequest.enqueue(true, callback, new DeviceListRequest());
        TestDevice.await(() -> delivered);
        assertNull(result);
        // Code 7 on the step and status 3 mark the revoked device; totpValue returning -1 shows no
        // TOTP secret is left, and the devices request never goes out.
        assertEquals(7, step.getCode());
        assertEquals(3, SessionManager.INSTANCE.status);
        assertEquals(-1, mpnd.totpValue(handle(), 1));
        assertFalse(server.requests.contains("devices"));
    }
}
