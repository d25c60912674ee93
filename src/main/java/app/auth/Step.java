package app.auth;

/**
 * A unit of work that exposes a numeric code.
 */
public abstract class Step {
    public abstract void execute();

    public abstract int getCode();
}
