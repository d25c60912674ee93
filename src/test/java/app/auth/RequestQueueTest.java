/*
 * Tests SdkRuntime's request queue against a local AuthServer. Recorder appends name:outcome to
 * answers from each of the four callback paths, so the list shows which requests finished, in what
 * order and how. Requests run one at a time, and enqueue on an idle queue starts its request at
 * once.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    Context context;
    AuthServer server;
    final List<String> answers = new ArrayList<>();

    class Recorder extends RequestCallback {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        public void onResponse(Request request, JSONObject response) {
            // For a response the outcome is its session_status, or an empty string when the key is
            // absent.
            answers.add(name + ":" + response.optString("session_status"));
        }

        public void onFailure(Request request, IOException e) {
            answers.add(name + ":io");
        }

        public void onSslError(Request request, SSLHandshakeException e) {
            answers.add(name + ":ssl");
        }

        public void onApiError(Request request, ApiException error) {
            answers.add(name + ":api");
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = TestDevice.setUp(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestsRunOneAtATimeInOrderAndCancelledOnesAreDropped() {
        SdkRuntime queue = SdkRuntime.getInstance();
        Request first = queue.enqueue(new Recorder("a"), "check_session", "check_session_response");
        // The first request on an idle queue is already the current task before any other is
        // queued.
        assertTrue(queue.currentTask.request == first);
        Request second = queue.enqueue(new Recorder("b"), "client_hello", "server_hello_response");
        queue.enqueue(new Recorder("c"), "devices", "devices_response");
        queue.enqueue(new Recorder("d"), "check_session", "check_session_response");
        // Cancelling the queued second and the running first request leaves only c and d to send,
        // still in enqueue order.
        queue.cancel(second);
        queue.cancel(first);
        TestDevice.await(() -> answers.size() == 2 && queue.currentTask == null);
        // c is sent without a session: the HTTP error goes to the API error path
        assertEquals(Arrays.asList("c:api", "d:expired"), answers);
        List<String> sent = server.requests;
        // The last two requests the server saw are devices, then check_session, and client_hello
        // was never sent.
        assertEquals(Arrays.asList("devices", "check_session"), sent.subList(sent.size() - 2, sent.size()));
        assertFalse(sent.contains("client_hello"));
    }

    @Test
    public void missingEndpointsFailTheRequest() {
        // Deleting the endpoints file written by TestDevice.writeEndpoints leaves no URL, so the
        // request fails through onFailure.
        context.deleteFile("mpn_xj3bWBpFy0");
        SdkRuntime.getInstance().enqueue(new Recorder("a"), "check_session", "check_session_response");
        TestDevice.await(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("a:io"), answers);
    }
}
