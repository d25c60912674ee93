/*
 * Fetches a token over a specific network. When ConnectivityManager reports the network available,
 * a background task requests a document through that network's sockets, reads the XML body into a
 * Subscriber and returns its token. Every result goes through internalCallback, which passes the
 * token once to the caller's callback, clears that callback and unregisters this object from the
 * ConnectivityManager. connectivityManager must be set before any result arrives, or the
 * unregister step fails. An unavailable network or any failure in the task gives an empty token.
 */
package app.auth;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;

import com.prilarix.sdk.Subscriber;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.simpleframework.xml.core.Persister;

public final class NetworkResolver extends ConnectivityManager.NetworkCallback {
    public ConnectivityManager connectivityManager;
    public Callback callback;
    /**
     * Shared by every task and by onUnavailable, so delivery and unregistering happen in one
     * place.
     */
    public Callback internalCallback;

    @FunctionalInterface
    public interface Callback {
        void onResult(String token);
    }

    public static final class FetchTokenTask extends AsyncTask<Network, Void, String> {
        public Callback callback;

        public FetchTokenTask(Callback callback) {
            this.callback = callback;
        }

        @Override // android.os.AsyncTask
        public final String doInBackground(Network... networks) {
            // Only the first network is used; a null one falls back to a client with default
            // sockets.
            Network network = networks[0];
            OkHttpClient client;
            if (network == null) {
                client = new OkHttpClient.Builder().build();
            } else {
                // Route the client's sockets through the given network
                SocketFactory socketFactory = network.getSocketFactory();
                // OkHttp's socketFactory refuses SSL factories, so one is rejected here with an
                // exception that is not caught inside the task.
                if (socketFactory instanceof SSLSocketFactory) {
                    throw new IllegalArgumentException("socketFactory instanceof SSLSocketFactory");
                }
                client = new OkHttpClient.Builder().socketFactory(socketFactory).build();
            }
            Request.Builder requestBuilder = new Request.Builder();
            // The same empty string is passed to requestBuilder.url and returned on every failure
            // path.
            String str = "";
            requestBuilder.url(str);
            Request request = requestBuilder.build();
            Call call;
            try {
                call = client.newCall(request);
            } catch (Exception error) {
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
            String text;
            // try-with-resources closes the response and releases its connection even when reading
            // the body throws.
            try (Response response = call.execute()) {
                new StringBuilder("Status code : ").append(response.code());
                // Decode the body with its declared charset, or the default one
                text = response.body().string();
            } catch (Exception error) {
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
            try {
                // An empty body is returned unchanged rather than given to the XML parser.
                if (!text.isEmpty()) {
                    // Persister maps the XML onto Subscriber; any mapping error falls into the
                    // catch and gives the failure result.
                    return new Persister().read(Subscriber.class, text).getToken();
                }
                return text;
            } catch (Exception error) {
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(String token) {
            // onPostExecute runs on the main thread, and clearing the field afterwards makes each
            // task deliver at most once.
            Callback callback = this.callback;
            if (callback != null) {
                callback.onResult(token);
                this.callback = null;
            }
        }
    }

    public NetworkResolver() {
        this.callback = null;
        // If several networks report available, the caller's callback still fires only for the
        // first result, because it is nulled right after use.
        this.internalCallback = new Callback() {

            @Override // app.auth.NetworkResolver.Callback
            public final void onResult(String token) {
                if (NetworkResolver.this.callback != null) {
                    NetworkResolver.this.callback.onResult(token);
                    NetworkResolver.this.callback = null;
                }
                NetworkResolver.this.connectivityManager.unregisterNetworkCallback(NetworkResolver.this);
            }
        };
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        // Each available network starts its own task, whose result reaches internalCallback on the
        // main thread.
        new FetchTokenTask(this.internalCallback).execute(network);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onUnavailable() {
        // No request is made; the empty token is delivered directly, which also unregisters this
        // callback.
        this.internalCallback.onResult("");
    }
}
