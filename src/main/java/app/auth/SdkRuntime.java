package app.auth;

import app.core.auth.SettingsStore;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transport: posts each queued request as a form to the first stored endpoint, one at a time,
 * and hands the JSON reply to the request's callback on the main thread.
 */
public final class SdkRuntime extends RequestQueue {

    public static SdkRuntime instance;
    public static Object pendingCallback;
    /** Time of the last reply from the server. */
    public long lastUpdate;
    public Object queueHead;
    /** The session cookie and the time the server set it. */
    public long authTime;
    public String authToken;

    /**
     * Creates the transport with a fresh cookie manager; SdkStorage must already hold the context.
     */
    public static void init() {
        instance = new SdkRuntime();
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        SessionCookies.store = cookieManager.getCookieStore();
        AuthSession.config = SettingsStore.load();
    }

    public static SdkRuntime getInstance() {
        return instance;
    }

    public static SdkRuntime requestQueue() {
        return instance;
    }

    public static SdkRuntime apiClient() {
        return instance;
    }

    /** Sends the signed server nonce and the MAC of the re-authentication. */
    public final Request submit(byte[] encryptedNonce, byte[] mac, JSONObject userAgentInfo, RequestCallback callback) {
        return enqueue(callback, "client_auth", "server_auth_response", "mode", "basic",
                "client_id", mpnd.getClientId(mpnd.getInstance().handle),
                "encrypted_nonce", Base64Util.encode(encryptedNonce), "mac", Base64Util.encode(mac),
                "user_agent_info", userAgentInfo.toString());
    }

    /** The first-use diagnostics of device initialisation. */
    public final Request initialize(String clientId, String appKey, String model, RequestCallback callback) {
        return enqueue(callback, "diagnostics", "diagnostics_response", "mode", "initialization",
                "client_id", clientId, "app_key", appKey, "device_model", model);
    }

    /** The diagnostics sent again after the server invalidated the old app of this client id. */
    public final Request resendDiagnostics(String clientId, JSONObject userAgentInfo, String model, RequestCallback callback) {
        return enqueue(callback, "diagnostics", "diagnostics_response", "mode", "initialization",
                "client_id", clientId, "user_agent_info", userAgentInfo.toString(), "device_model", model);
    }

    public final Request enqueueSigned(String endpoint, String resource, byte[] data, byte[] signature,
                                       RequestCallback callback, boolean secure) {
        return enqueue(callback, endpoint + "signed_request", "signed_request_response",
                "client_id", mpnd.getClientId(mpnd.getInstance().handle), "resource", resource,
                "data", Base64Util.encode(data), "signature", Base64Util.encode(signature));
    }

    public final class RequestExecutor extends RequestTask {
        public volatile HttpURLConnection connection;
        /** IOException, SSLHandshakeException or ApiException; null when a reply was parsed. */
        public Exception error;

        public RequestExecutor(QueuedRequestClass request) {
            super(request);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                List<Endpoint> endpoints = SdkStorage.getStore().readEndpoints();
                if (endpoints.isEmpty()) {
                    throw new IOException(new NoEndpointsException());
                }
                URL url = new URL(endpoints.get(0).url + request.url);
                HttpURLConnection conn = connection = (HttpURLConnection) url.openConnection();
                if (conn instanceof HttpsURLConnection) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[] { new PinningTrustManager() }, null);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    error = new ApiException("HTTP " + code);
                    return null;
                }
                String text = readStream(conn.getInputStream(), conn.getContentLengthLong());
                readSessionCookie(url);
                return new JSONObject(text);
            } catch (JSONException e) {
                error = new ApiException(e);
            } catch (IOException e) {
                error = e;
            } catch (Exception e) {
                error = new IOException(e);
            }
            return null;
        }

        /** Keeps the session cookie's value, and the time it changed, for SessionManager. */
        private void readSessionCookie(URL url) throws Exception {
            // AuthSession.reset drops the store along with the old cookie manager
            if (SessionCookies.store == null) {
                SessionCookies.store = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
            }
            String token = null;
            for (HttpCookie cookie : SessionCookies.store.get(url.toURI())) {
                if ("session".equals(cookie.getName())) {
                    token = cookie.getValue();
                }
            }
            if (token != null && !token.equals(authToken)) {
                authTime = System.currentTimeMillis();
            }
            authToken = token;
        }

        /** The queue moves on before the callback runs, so the callback may queue or cancel freely. */
        @Override
        protected void onPostExecute(JSONObject response) {
            onTaskFinished();
            RequestCallback callback = request.callback;
            if (response != null) {
                lastUpdate = System.currentTimeMillis();
                callback.onResponse(request, response);
            } else if (error instanceof ApiException) {
                callback.onApiError(request, (ApiException) error);
            } else if (error instanceof SSLHandshakeException) {
                callback.onSslError(request, (SSLHandshakeException) error);
            } else {
                callback.onFailure(request, (IOException) error);
            }
        }

        /** Stops the connection of a cancelled request; its callback is not told. */
        public final class CancelRunnable implements Runnable {
            @Override
            public void run() {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
