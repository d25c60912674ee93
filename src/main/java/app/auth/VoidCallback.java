/*
 * A no-argument callback. DeviceListLoader runs it for the enrolled outcome.
 */
package app.auth;

public interface VoidCallback {
    void invoke();
}
