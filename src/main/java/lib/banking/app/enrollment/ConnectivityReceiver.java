/*
 * Turns each connectivity broadcast into a boolean for one optional listener: connected unless the
 * intent carries EXTRA_NO_CONNECTIVITY set to true.
 */
package lib.banking.app.enrollment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Tells its listener whether the device is connected on each connectivity broadcast.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public Listener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // A missing extra defaults to false, so a broadcast without it is reported as
            // connected.
            listener.onConnectivityChanged(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        }
    }

    public interface Listener {
        void onConnectivityChanged(boolean connected);
    }
}
