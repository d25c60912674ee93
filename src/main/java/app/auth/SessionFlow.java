/*
 * Tracks one multi-request session: an integer state, the request in flight, and the client id and
 * device model sent with requests. expectState moves the flow into transient state 6, and a reply
 * callback later leaves it through endTransition. completeWith ends the flow in state 5 and
 * reports an outcome to the DeviceKeyInitializer listener. FailureCallback is the shared base for
 * reply callbacks: it routes API and IO failures to outcome 2 and SSL failures to outcome 8.
 */
package app.auth;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

/**
 * A state machine with several callbacks.
 */
public final class SessionFlow {

    public final Marker listener;
    public int state;
    public Request currentRequest;
    public String deviceModel;
    public String clientId;

    public SessionFlow(Marker listener) {
        this.listener = listener;
        this.state = 0;
    }

    /**
     * completeWith goes through endTransition, so it throws if the flow has already left state 6.
     * The outcome reaches the initializer only when this flow is still its task; otherwise the
     * flow just stops in state 5.
     */
    public static void completeWith(SessionFlow self, int outcome) {
        self.endTransition(5);
        DeviceKeyInitializer initializer = (DeviceKeyInitializer) self.listener;
        if (self != initializer.task) return;
        initializer.errorCode = outcome;
        initializer.finish(false);
    }

    /**
     * An identity check: a mismatch throws instead of clearing some other request.
     */
    public static void clearRequest(SessionFlow self, Request expected) {
        if (self.currentRequest != expected) {
            throw new IllegalStateException("Internal inconsistency: unexpected currentRequest");
        }
        self.currentRequest = null;
    }

    public final void assertNoRequest() {
        if (currentRequest != null) {
            throw new IllegalStateException("Internal inconsistency: currentRequest was not null");
        }
    }

    /**
     * Example: with state 0, expectState(0) sets state 6; a second expectState(0) then throws
     * because the state is now 6.
     */
    public final void expectState(int expected) {
        if (state != expected) {
            throw new IllegalStateException("Call is not legal in state " + state + " (expected " + expected + ")");
        }
        // 6 is the transient state held between two steps
        state = 6;
    }

    public final void endTransition(int newState) {
        if (state != 6) {
            throw new IllegalStateException("Internal inconsistency: state was " + state + " (expected STATE_TRANSIENT)");
        }
        state = newState;
    }

    /**
     * Being an inner class, subclasses are constructed with flow.super(), and these methods act on
     * that enclosing flow.
     */
    public abstract class FailureCallback extends RequestCallback {
        @Override
        public final void onApiError(Request request, ApiException exception) {
            if (exception != null) exception.getMessage();
            clearRequest(SessionFlow.this, request);
            completeWith(SessionFlow.this, 2);
        }

        @Override
        public final void onFailure(Request request, IOException exception) {
            if (exception != null) exception.getMessage();
            clearRequest(SessionFlow.this, request);
            completeWith(SessionFlow.this, 2);
        }

        @Override
        public final void onSslError(Request request, SSLHandshakeException exception) {
            if (exception != null) exception.getMessage();
            clearRequest(SessionFlow.this, request);
            // SSL handshake failures report outcome 8 instead of 2.
            completeWith(SessionFlow.this, 8);
        }
    }
}
