/*
 * Holds the system ConnectivityManager looked up from the context given at construction. The
 * static instance field is not assigned anywhere in this class.
 */
package app.network.status;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkStatusHolder {

    public static NetworkStatusHolder instance;

    public ConnectivityManager connectivityManager;

    public NetworkStatusHolder(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
