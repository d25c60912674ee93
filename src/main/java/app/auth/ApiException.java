/*
 * Checked exception that carries a message, a cause, or both, each passed straight to Exception.
 */
package app.auth;

public final class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
