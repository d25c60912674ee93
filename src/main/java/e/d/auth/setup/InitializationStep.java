/*
 * Initializes the SDK runtime as a setup step, unless AuthSession reports it already initialized,
 * in which case the step succeeds at once. Otherwise it registers a new DeviceKeyInitializer in
 * AuthSession.initializer, starts an RsaKeyGenTask for it and issues the runtime initialize call
 * with the client id, app key and device model. deliver maps the Boolean result into success or
 * failure.
 */
package e.d.auth.setup;

import android.os.Build;

import com.prilarix.sdk.mpnd;

import app.auth.AuthSession;
import app.auth.BaseComponent;
import app.auth.DeviceKeyInitializer;
import app.auth.FirstUseCallback;
import app.auth.InvalidateAppTask;
import app.auth.ResultCallback;
import app.auth.RsaKeyGenTask;
import app.auth.SdkRuntime;
import app.auth.SessionFlow;

/**
 * A setup step that initializes runtime only.
 */
public final class InitializationStep extends SetupStep implements ResultCallback {

    public InitializationStep(BaseComponent runningSession) {
        super(runningSession);
        this.step = Step.INITIALIZATION;
        this.result.retryable = false;
    }

    @Override
    public final void deliver(app.auth.Step requestStatus, Object value, Exception exception) {
        final Boolean status = (Boolean) value;
        if (null != status && status) {
            onStepSucceeded();
        } else {
            onStepFailed(requestStatus.getCode());
        }
    }

    @Override
    public final void execute() {
        if (!AuthSession.isInitialized()) {
            final InvalidateAppTask task = new InvalidateAppTask(false);
            // Only one initializer may be registered at a time, so a second execute while one is
            // set throws.
            if (AuthSession.initializer != null) {
                throw new IllegalStateException("Initalization already in progress");
            }
            final DeviceKeyInitializer initializer = new DeviceKeyInitializer(this, task);
            AuthSession.initializer = initializer;
            if (initializer.started) {
                throw new IllegalStateException();
            }
            initializer.started = true;
            // The key generation task is started before the initialize call and is stored on the
            // initializer.
            initializer.keyTask = new RsaKeyGenTask(initializer).execute(new Void[0]);
            final String deviceId = mpnd.getClientId(mpnd.getInstance().handle);
            final String model = Build.MODEL;
            final SessionFlow flow = initializer.task;
            // The flow is reset and given the device id and model before it starts and before the
            // initialize call.
            flow.state = 0;
            flow.clientId = deviceId;
            flow.deviceModel = model;
            flow.expectState(0);
            flow.assertNoRequest();
            // The request is kept in flow.currentRequest, and its response goes to a
            // FirstUseCallback that wraps the flow.
            flow.currentRequest = SdkRuntime.getInstance().initialize(deviceId, AuthSession.config.getAppKey(), model, new FirstUseCallback(flow));
        } else {
            onStepSucceeded();
        }
    }
}
