package app.auth;

/**
 * Holds the EndpointSource to read endpoints from; the field can be replaced.
 */
public final class EndpointProvider {
    public EndpointSource provider;

    public EndpointProvider(EndpointSource provider) {
        this.provider = provider;
    }
}
