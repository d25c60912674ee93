package e.d.auth.setup;

import app.auth.BaseComponent;

import java.lang.ref.SoftReference;

/**
 * The base class for setup process steps.
 */
public abstract class SetupStep {

    public BaseComponent session;
    public Step step;
    public SetupStep nextStep;
    public StepResult result;
    /**
     * These must be assigned before a step reports, or get() fails on null. A collected listener
     * is skipped silently.
     */
    public SoftReference<FlowErrorListener> errorListener;
    public SoftReference<ProgressListener> progressListener;
    public SoftReference<CompletionListener> completionListener;

    public SetupStep(BaseComponent runningSession) {
        session = runningSession;
        result = new StepResult();
    }

    /**
     * Sub-classes must implement this method to execute their specific tasks.
     */
    public abstract void execute();


    /**
     * Hands control to the next step, or reports completion when there is none.
     */
    public final void onStepSucceeded() {
        new StringBuilder("handleNext: ").append(step.name())
                .append(" succeeded");
        if (null == nextStep) {
            final CompletionListener listener = completionListener.get();
            if (null != listener) {
                listener.onComplete();
            }
        } else {
            // The next step targets itself, so its execute always runs.
            nextStep.advanceTo(nextStep.step);
        }
    }

    public final void onStepFailed(final int errorCode) {
        final FlowErrorListener listener = errorListener.get();
        if (null != listener) {
            listener.onError(new Throwable(step.name() + " failed. Error code: " + errorCode), errorCode, result);
        }
    }

    /**
     * Progress is (ordinal + 1) / 7, so ENROLLMENT gives 6/7 ≈ 0.857. A step whose ordinal differs
     * from targetStep only reports progress and passes on.
     */
    public final void advanceTo(final Step targetStep) {
        result.progress = (double) (1 + step.ordinal()) / Step.values().length;
        result.name = step.name();

        final ProgressListener listener = progressListener.get();
        if (null != listener) {
            listener.onProgress(result);
        }

        if(this.step.ordinal() == targetStep.ordinal()) {
            execute();
        } else {
            onStepSucceeded();
        }
    }

    /**
     * The list of possible steps in the setup flow. The ordinal of each step
     * is used to compute the reported setup progress.
     */
    public enum Step {
        /**
         * Reordering or adding constants changes the reported progress values.
         */
        NETWORK_CHECK, INITIALIZATION, MSISDN_DISCOVERY, SET_NICKNAME, REQUEST_SMS, ENROLLMENT, VERIFY_SMS;
    }
}
