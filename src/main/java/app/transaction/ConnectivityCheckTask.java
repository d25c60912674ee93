/*
 * A timer task that asks Interactions to sync on each run, but only when the gesture lock is off
 * and the last known connection state is up.
 */
package app.transaction;

import android.content.Context;

import app.auth.Interactions;
import app.network.ConnectivityHelper;

import gesture.GestureLock;

import java.util.TimerTask;

public class ConnectivityCheckTask
        extends TimerTask {

    public static volatile ConnectivityCheckTask instance;

    public static final String TAG = ConnectivityCheckTask.class.getSimpleName();

    public ConnectivityHelper connectivity;

    public ConnectivityCheckTask(Context context) {
        connectivity = ConnectivityHelper.getInstance(context);
    }

    @Override
    public void run() {
        // The && short-circuits, so no probe starts while locked. checkConnection starts a fresh
        // probe but returns the previous result, so each sync decision follows the earlier probe.
        if (!GestureLock.locked && connectivity.checkConnection()) {
            Interactions.syncIfReady();
        }
    }

}
