/*
 * Abstract step that can be cancelled and reports an integer code.
 */
package app.auth;

public abstract class Step {
    public abstract void cancel();

    public abstract int getCode();
}
