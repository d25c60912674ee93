/*
 * Checked exception with a fixed message, raised when no stored endpoints are available.
 */
package app.auth;

public class NoEndpointsException extends Exception {
    public NoEndpointsException() {
        super("There's no stored endpoints available");
    }
}
