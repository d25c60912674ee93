package app.auth;

/**
 * Checked exception carrying a message, a cause or both.
 */
public final class ApiException extends Exception {
    public ApiException(String s) {
        super(s);
    }

    public ApiException(Throwable t) {
        super(t);
    }

    public ApiException(String s, Throwable t) {
        super(s, t);
    }
}
