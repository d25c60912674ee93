package app.auth;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;

import com.prilarix.sdk.Subscriber;

import java.nio.charset.Charset;
import java.util.Objects;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.simpleframework.xml.core.Persister;

/**
 * Once a network is available, fetches a token over it, reports the result to callback once, then
 * unregisters itself; "" means no token.
 */
public final class NetworkResolver extends ConnectivityManager.NetworkCallback {
    public ConnectivityManager connectivityManager;
    public Callback callback;
    public Callback internalCallback;

    @FunctionalInterface
    public interface Callback {
        void onResult(String str);
    }

    /**
     * Runs the fetch off the main thread; every failure path returns "" instead of throwing.
     */
    public static final class FetchTokenTask extends AsyncTask<Network, Void, String> {
        public Callback callback;

        public FetchTokenTask(Callback callback) {
            this.callback = callback;
        }

        @Override // android.os.AsyncTask
        public final String doInBackground(Network... networkArr) {
            // Only the first network is used; a null one leaves the client on its default sockets.
            Network network = networkArr[0];
            i.z client;
            if (network == null) {
                i.z.a_2 builder = new i.z.a_2();
                client = new i.z(builder);
            } else {
                // Route the client's sockets through the given network
                i.z.a_2 builder = new i.z.a_2();
                SocketFactory socketFactory = network.getSocketFactory();
                // The network must supply a plain socket factory; an SSL one is rejected here.
                if (socketFactory instanceof SSLSocketFactory) {
                    throw new IllegalArgumentException("socketFactory instanceof SSLSocketFactory");
                }
                if (!Objects.equals(socketFactory, builder.n)) {
                    builder.v = null;
                }
                builder.n = socketFactory;
                client = new i.z(builder);
            }
            i.b0.a_2 requestBuilder = new i.b0.a_2();
            // The same empty string is passed to requestBuilder.e and returned on every failure
            // path.
            String str = "";
            requestBuilder.e(str);
            i.b0 request = requestBuilder.a();
            i.f_2 call;
            try {
                call = client.a(request);
            } catch (Exception error) {
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
            i.j0.f.e_2 realCall = (i.j0.f.e_2) call;
            i.g0 body;
            j.i_2 source;
            try {
                i.e0 response = realCall.e();
                new StringBuilder("Status code : ").append(response.f);
                body = response.i_3;
                source = body.t();
            } catch (Exception error) {
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
            String text;
            try {
                // Decode the body with its declared charset, or the default one
                i.y contentType = body.s();
                Charset charset;
                // An unknown or unsupported charset name throws IllegalArgumentException, which is
                // ignored so the default h.q.a_2.a is used.
                if (contentType != null) {
                    charset = h.q.a_2.a;
                    try {
                        if (contentType.b != null) {
                            charset = Charset.forName(contentType.b);
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                    if (charset == null) {
                        charset = h.q.a_2.a;
                    }
                } else {
                    charset = h.q.a_2.a;
                }
                text = source.H(i.j0.c_2.y(source, charset));
            } catch (Throwable error) {
                // source is closed with the error attached; Errors are rethrown, while other
                // throwables give "".
                try {
                    SdkUtils.closeFinally(source, error);
                } catch (Exception closeError) {
                    "Exception: ".concat(String.valueOf(closeError));
                    return str;
                }
                if (error instanceof Error) {
                    throw (Error) error;
                }
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
            try {
                SdkUtils.closeFinally(source, null);
                // An empty body is returned as ""; otherwise it is read as Subscriber XML and its
                // token returned.
                if (!text.isEmpty()) {
                    return new Persister().read(Subscriber.class, text).getToken();
                }
                return text;
            } catch (Exception error) {
                "Exception: ".concat(String.valueOf(error));
                return str;
            }
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(String str) {
            String str2 = str;
            Callback callback2 = this.callback;
            // Clearing the callback makes delivery happen at most once per task.
            if (callback2 != null) {
                callback2.onResult(str2);
                this.callback = null;
            }
        }
    }

    public NetworkResolver() {
        this.callback = null;
        // Forwards the first result to callback, then unregisters this from connectivityManager,
        // which must be set before any network callback fires.
        this.internalCallback = new Callback() {

            @Override // app.auth.NetworkResolver.Callback
            public final void onResult(String str) {
                if (NetworkResolver.this.callback != null) {
                    NetworkResolver.this.callback.onResult(str);
                    NetworkResolver.this.callback = null;
                }
                NetworkResolver.this.connectivityManager.unregisterNetworkCallback(NetworkResolver.this);
            }
        };
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        new FetchTokenTask(this.internalCallback).execute(network);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onUnavailable() {
        // With no network the outcome is reported as "", exactly like a failed fetch, and this
        // also unregisters.
        this.internalCallback.onResult("");
    }
}
