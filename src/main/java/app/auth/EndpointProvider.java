/*
 * Wraps a replaceable EndpointSource that is given at construction.
 */
package app.auth;

public final class EndpointProvider {
    public EndpointSource source;

    public EndpointProvider(EndpointSource source) {
        this.source = source;
    }
}
