package ext.auth.sdk;

import android.content.Context;

import app.auth.RequestQueue;
import app.auth.SdkRuntime;

/**
 * The app's handle on the SDK's request engine for one client version.
 */
public final class CommService {

    public static CommService instance;

    public final Context context;
    public final String version;

    public CommService(Context context, String version) {
        this.context = context;
        this.version = version;
    }

    public static RequestQueue getRequestQueue() {
        return SdkRuntime.getInstance();
    }
}
