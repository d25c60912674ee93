/*
 * Fails setup with error code 9 when ConnectivityChecker reports no connection, and succeeds
 * otherwise.
 */
package e.d.auth.setup;

import android.content.Context;

import app.auth.BaseComponent;
import app.device.ConnectivityChecker;

public final class NetworkCheckStep extends SetupStep {

    public ConnectivityChecker networkChecker;

    public NetworkCheckStep(BaseComponent runningSession, Context ctx) {
        super(runningSession);
        this.step = Step.NETWORK_CHECK;
        networkChecker = ConnectivityChecker.getInstance(ctx);
        // Unlike the enrollment, initialization, MSISDN and nickname steps, a failure here is
        // marked retryable.
        this.result.retryable = true;
    }

    @Override
    public final void execute() {
        if (networkChecker.isConnected()) {
            onStepSucceeded();
        } else {
            onStepFailed(9);
        }
    }
}
