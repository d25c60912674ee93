package app.auth;

/**
 * A server endpoint; url is the base address that request paths are appended to.
 */
public final class Endpoint {
    public final String url;

    public Endpoint(String url) {
        this.url = url;
    }
}
