/*
 * Wraps another TokenProvider: it rejects null or empty tokens and forwards to the delegate only
 * when some network reports CONNECTED. Otherwise it reports code 2 and returns null.
 */
package tokens;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.network.status.NetworkStatusHolder;

public class NetworkTokenProvider implements TokenProvider {
  public TokenProvider delegate;
  public NetworkStatusHolder connectivity;

  public NetworkTokenProvider(NetworkStatusHolder connectivity, TokenProvider delegate) {
    this.delegate = delegate;
    this.connectivity = connectivity;
  }

  @Override
  public String fetchToken(String token, TokenCallback callback, ErrorCallback errorCallback) {
    if (token == null || token.isEmpty()) {
      errorCallback.onResult(2, new Exception("Token is null or empty"));
      return null;
    }

    ConnectivityManager connectivityManager = this.connectivity.connectivityManager;

    boolean isConnected = false;
    // A null manager leaves isConnected false, so the call fails as having no internet connection.
    if (connectivityManager != null) {
      for (Network network : connectivityManager.getAllNetworks()) {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
        // A single connected network is enough; the loop stops at the first one.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
          isConnected = true;
          break;
        }
      }
    }

    if (isConnected) {
      return delegate.fetchToken(token, callback, errorCallback);
    } else {
      errorCallback.onResult(2, new Exception("No internet connection"));
      return null;
    }
  }
}
