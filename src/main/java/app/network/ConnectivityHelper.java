/*
 * A lazily created, process-wide holder of the last known internet reachability. checkConnection
 * launches an InternetCheckTask. When the task finishes, its result is stored in connected and
 * posted as a FlagHolder on the default EventBus, so subscribers learn the new state before
 * callers of checkConnection see it.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

import org.greenrobot.eventbus.EventBus;

import holders.FlagHolder;

public class ConnectivityHelper {

    public static ConnectivityHelper instance;

    /**
     * Starts true, so calls made before any probe has finished report a connection.
     */
    public boolean connected = true;

    public ConnectivityHelper(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the first call's context is used to build the instance; later contexts are ignored.
     */
    public static ConnectivityHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectivityHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityHelper(context);
                }
            }
        }
        return instance;
    }

    // Starts an asynchronous probe and returns the result of the previous one.
    public boolean checkConnection() {
        // The task executes itself in its constructor. Its callback runs in onPostExecute on the
        // main thread, where it updates connected and posts the event.
        new InternetCheckTask(result -> {
            if (result) {
                EventBus.getDefault().post(new FlagHolder(true));
                connected = true;
            } else {
                EventBus.getDefault().post(new FlagHolder(false));
                connected = false;
            }
        });
        // Read before the new task reports, so on the first call this is the initial true.
        return connected;
    }

}
