package app.auth;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

/**
 * Executes the authn server requests in the correct order, with support for interruption
 */
public final class RequestStateMachine
{
    /** Initial state, before starting */
    public static final int STATE_INITIAL               = 0;

    /** Result code of a failed request. */
    public static final int RESULT_FAIL = 1;

    /** Result code of an SSL/TLS handshake failure. */
    public static final int RESULT_SSL = 2;

    /** State while waiting for the server nonce */
    public static final int STATE_REQUEST_NONCE         = 1;

    /** State after the server nonce is received */
    public static final int STATE_VERIFY_NONCE          = 2;

    /** State while waiting for the TOTP shared secret */
    public static final int STATE_REQUEST_TOTP_SECRET   = 3;

    /** State after the TOTP secret response succeeded */
    public static final int STATE_COMPLETED             = 4;

    /** State when the state machine has been stopped */
    public static final int STATE_CANCELED              = 5;

    /**
     * At most one outstanding request. It is set on submit and cleared by clearCurrent before the
     * response is handled.
     */
    public Request currentRequest;
    public final Handler owner;
    public int state;


    /** Constructs the state machine in the initial state. */
    public RequestStateMachine(Handler owner) {
        this.owner = owner;
        this.state = STATE_INITIAL;
    }

    /**
     * Identity check: throws for a response to any request other than the outstanding one.
     */
    public static void clearCurrent(RequestStateMachine stateMachine, Request request) {
        if (stateMachine.currentRequest != request)
            throw new IllegalStateException(
                    "Internal inconsistency: unexpected currentRequest");

        stateMachine.currentRequest = null;
    }

    /**
     * A move succeeds only from the expected state, so a step that already ran or was canceled
     * throws instead of running twice.
     */
    public final void transition(int fromState, int toState) {
        if (state != fromState)
            throw new IllegalStateException("Unexpected state " + state
                    + "; expected " + fromState);
        state = toState;
    }

    /**
     * Each callback remembers the state it was created for. Every error path cancels from that
     * state.
     */
    public abstract class StateCallback
        extends RequestCallback
    {
        public final int expectedState;

        public StateCallback(int expectedState)
        {
            this.expectedState = expectedState;
        }

        /**
         * Any API error is treated as a plain failure.
         */
        @Override
        public final void onApiError(Request request,
                                       ApiException exception)
        {
            clearCurrent(RequestStateMachine.this, request);
            finish(RESULT_FAIL);
        }

        @Override
        public final void onFailure(Request request, IOException e)
        {
            clearCurrent(RequestStateMachine.this, request);
            finish(RESULT_FAIL);
        }

        @Override
        public final void onSslError(Request request, SSLHandshakeException e)
        {
            clearCurrent(RequestStateMachine.this, request);
            finish(RESULT_SSL);
        }

        public final void finish(int result)
        {
            // Throws if the machine has already left expectedState.
            transition(expectedState, STATE_CANCELED);
            final RequestStateMachine machine = RequestStateMachine.this;
            final SessionManager sessionManager =
                ((CertRevokedListener) machine.owner).listener.manager;

            // Only the session's current sequence updates status: 6 for an SSL failure, 2
            // otherwise. Other machines just end up canceled.
            if (machine == sessionManager.certSequence)
            {
                sessionManager.certSequence = null;
                if (result == RESULT_SSL)
                {
                    SessionManager.updateStatus(sessionManager, 6);
                }
                else
                {
                    SessionManager.updateStatus(sessionManager, 2);
                }
            }
        }
    }
}
