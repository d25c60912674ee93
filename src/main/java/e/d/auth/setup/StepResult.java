package e.d.auth.setup;

/**
 * A POJO for keeping step execution results.
 */
public final class StepResult {
    /**
     * retryable is fixed by each step; advanceTo sets progress and name.
     */
    public boolean retryable;
    public double progress;
    public String name;
}
