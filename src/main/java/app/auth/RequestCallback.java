package app.auth;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/** Result callback class for a completed HTTP(S) request. */
public abstract class RequestCallback
{
    /**
     * Handles a response from the HTTP(S) request.
     *
     * @param request the request which has been completed
     *
     * @param response the parsed JSON response from the server
     */
    public abstract void onResponse(Request request, JSONObject response);

    /**
     * Handles an I/O failure of the HTTP(S) request.
     *
     * @param request the associated request
     *
     * @param e the Exception that caused the request to fail
     */
    public abstract void onFailure(Request request, IOException e);

    /**
     * Handles an error that occurs during SSL/TLS handshake.
     *
     * @param request the associated request
     *
     * @param e the exception which caused the failure (if any)
     */
    public abstract void onSslError(Request request, SSLHandshakeException e);

    /**
     * Handles a request that finished with an API error.
     *
     * @param request the request originally executed
     *
     * @param error an {@link ApiException} describing the error
     */
    public abstract void onApiError(Request request, ApiException error);
}
