/*
 * A progress listener that ignores every update, shared through one instance as the default
 * progress listener of the enrollment setup.
 */
package app.enrollment;

import e.d.auth.setup.ProgressListener;
import e.d.auth.setup.StepResult;

public final class NoOpListener
        implements ProgressListener {

    public static final NoOpListener INSTANCE = new NoOpListener();

    private NoOpListener() { }

    @Override
    public final void onProgress(StepResult status) { }

}
