/*
 * Declares the start, status-code and wiped notifications that subclasses must implement.
 */
package app.auth;

public abstract class AbstractCallbacks {
    public abstract void onStart();

    public abstract void onStatus(int status);

    public abstract void onWiped();
}
