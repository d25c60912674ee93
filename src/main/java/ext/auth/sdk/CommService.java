package ext.auth.sdk;

import android.content.Context;

import app.auth.RequestQueue;
import app.auth.SdkRuntime;

/**
 * The app's handle on the SDK's request engine for one client version.
 */
public final class CommService {

    public static CommService instance;

    public CommService(Context context, String version) {
    }

    public static RequestQueue getRequestQueue() {
        return SdkRuntime.getInstance();
    }
}
