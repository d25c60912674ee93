/*
 * Stores the listeners, pending JSON parameters and started/ready flags for the setup flow.
 * Listeners are held through soft references, so each get() may return null.
 */
package e.d.auth.setup;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * Holds the setup state in a single shared instance.
 */
public final class SetupState {

    public static volatile SetupState instance;
    public SoftReference<CompletionListener> completionListener;
    public SoftReference<FlowErrorListener> errorListener;
    public SoftReference<ProgressListener> progressListener;
    public JSONObject pendingParams;
    public boolean started;
    public boolean ready;
}
