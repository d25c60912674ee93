package app.auth;

import org.json.JSONObject;

/**
 * Request object to be asynchronously obtained. Such requests are 2-part:
 * <ol>
 *  <li>The session is asynchronously ensured to be valid. </li>
 *  <li>The actual request is performed.</li>
 * </ol>
 */
public final class SessionRequest extends Step {

    /**
     * Describes the request that is made once the session is valid.
     *
     * @param <T> Object type obtained from the server response
     * @see #parse(JSONObject)
     */
    public static abstract class RequestSpec<T> {

        /**
         * Parse a server's response and obtain object from it.
         * @param responseData    Server response to {@link #startRequest(RequestCallback)}
         * @return data parsed from the response, and wrapped in an object of type T
         */
        public abstract T parse(JSONObject responseData) throws AuthSession.ApiException;

        /**
         * Start a request and return it.
         *
         * @param listener listener that is told about the request's outcome
         * @return newly created and started request
         */
        public abstract Request startRequest(RequestCallback listener);
    }

    /**
     * Base of the callback that a {@link SessionRequest} runs when the session check ends.
     */
    public abstract static class SessionCallback {
    }

    /**
     * Holds the spec and the final result callback together until the session check ends.
     */
    abstract static class ResponseCallback<T> extends SessionCallback {
        final RequestSpec<T> spec;
        final ResultCallback<T> resultCallback;

        ResponseCallback(RequestSpec<T> spec, ResultCallback<T> resultCallback) {
            this.spec = spec;
            this.resultCallback = resultCallback;
        }

        public void onSessionFailure(SessionRequest request) {
            // A failed session check reaches the result callback with neither data nor exception;
            // getCode gives the reason.
            this.resultCallback.deliver(request, null, null);
        }
    }

    /**
     * Runs the request described by {@code spec} once the session is valid and passes
     * its result to {@code callback}.
     */
    public static <T> Step fetch(ResultCallback<T> callback, RequestSpec<T> spec) {
        // Does not force validation, so a valid, recent session is reused.
        return enqueue(false, callback, spec);
    }

    /**
     * Make a request, when the session is valid. Or start a session when there is none,
     * or when it is not valid.
     */
    public static <T> Step enqueue(boolean forceValidation, ResultCallback<T> callback, RequestSpec<T> spec) {
        // Empty anonymous subclass, because ResponseCallback is abstract.
        SessionCallback responseCallback = new ResponseCallback<T>(spec, callback) {
        };
        SessionRequest sessionRequest = new SessionRequest(responseCallback);
        // Stored before ensureSession is called, because ensureSession may notify at once and
        // finish reads owner.sessionListener.
        RequestSessionListener sessionListener = sessionRequest.sessionListener =
                new RequestSessionListener(sessionRequest);
        boolean checkSession = forceValidation;
        SessionManager.INSTANCE.ensureSession( checkSession, sessionListener);
        return sessionRequest;
    }

    /**
     * Granular error; 0 means no error.
     *
     * @see #getCode()
     */
    public int lastError = 0;


    /**
     * Listener waiting for the session. Cleared when the session check ends or the
     * request is cancelled.
     */
    public RequestSessionListener sessionListener;
    /**
     * Holds the request in progress, so that it can be cancelled.
     */
    public Request pendingRequest;

    /**
     * Callback run once the session check ends; cleared when it has been used or the
     * request is cancelled.
     */
    public SessionCallback callback;

    public SessionRequest(SessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        // Undoes whichever stage is live: the request in flight, or the wait for the session.
        if (this.pendingRequest != null) {
            SdkRuntime.getInstance().cancel(this.pendingRequest);
            this.pendingRequest = null;
        }
        if (this.sessionListener != null) {
            // With owner cleared, a later session notification does nothing in finish.
            this.sessionListener.owner = null;      // disable
            this.sessionListener = null;
        }
        this.callback = null;
    }

    /**
     * While waiting, returns the listener's code. Afterwards returns lastError, or 10 when that is
     * 0 and the session is not valid.
     */
    @Override
    public final int getCode() {
        RequestSessionListener sessionListener = this.sessionListener;
        if (sessionListener != null) {
            return sessionListener.errorCode;
        }

        int code = this.lastError;
        if (code == 0) {
            if (SessionManager.INSTANCE.status != 1) {
                return 10;
            }
            code = this.lastError;
        }
        return code;
    }

    public static final class RequestSessionListener extends AbstractCallbacks {

        public SessionRequest owner;
        public int errorCode = 0;

        public RequestSessionListener(final SessionRequest owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final void onStart() {
            this.finish(true);
        }

        @Override
        public final void onStatus(int status) {
            if (status == 3) {
                this.errorCode = 7;
            } else if (status == 6) {
                this.errorCode = 8;
            } else {
                this.errorCode = 2;
            }
            this.finish(false);
        }

        @Override
        public final void onWiped() {
            // 7 marks a wiped session.
            errorCode = 7;
            this.finish(false);
        }

        /**
         * Runs at most once per owner: callback is cleared before use, and owner is cleared at the
         * end.
         */
        public final void finish(boolean success) {
            SessionRequest owner = this.owner;
            if (owner != null) {
                RequestSessionListener sessionListener = owner.sessionListener;
                if (sessionListener != null) {
                    // Copies the code before the listener is dropped, so getCode still reports it.
                    owner.lastError = sessionListener.errorCode;
                }
                owner.sessionListener = null;
                SessionCallback callback = owner.callback;
                if (callback != null) {
                    owner.callback = null;
                    if (success) {
                        ResponseCallback responseCallback = (ResponseCallback) callback;
                        SessionRequest step = owner;
                        ResolutionListener listener = new ResolutionListener(responseCallback, step);
                        // The real request starts only after a valid session; keeping it lets
                        // cancel stop it.
                        owner.pendingRequest = responseCallback.spec.startRequest(listener);
                    } else {
                        ((ResponseCallback) callback).onSessionFailure(owner);
                    }
                }
                this.owner = null;
            }
        }
    }
}
