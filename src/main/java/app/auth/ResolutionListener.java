/*
 * Passes on the outcome of the request that starts once the session is valid, naming the owning
 * SessionRequest as the step in every case. API, I/O and SSL errors are delivered with null data.
 * A response is parsed by the callback's spec, and any parse exception is delivered in place of
 * data.
 */
package app.auth;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * The listener which handles the response of the second request, and will
 * handle the response by informing the callback.
 */
public final class ResolutionListener extends RequestCallback {

    public final SessionRequest.ResponseCallback callback;
    public final SessionRequest request;

    public ResolutionListener(SessionRequest.ResponseCallback callback, SessionRequest request) {
        super();
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void onApiError(final Request request, ApiException error) {
        this.callback.resultCallback.deliver(this.request, null, error);
    }

    @Override
    public final void onFailure(final Request request, final IOException error) {
        callback.resultCallback.deliver(this.request, null, error);
    }

    @Override
    public final void onSslError(final Request request, final SSLHandshakeException error) {
        callback.resultCallback.deliver(this.request, null, error);
    }

    @Override
    public final void onResponse(Request request, JSONObject responseObject) {
        try {
            // The step passed on is the SessionRequest, not the Request argument, so the receiver
            // can read its getCode.
            Object data = this.callback.spec.parse(responseObject);
            this.callback.resultCallback.deliver(this.request, data, null);
        } catch (Exception e) {
            this.callback.resultCallback.deliver(this.request, null, e);
        }
    }

}
