/*
 * Supplies the server endpoints; the transport posts to the first one.
 */
package app.auth;

import java.util.List;

public interface EndpointSource {
    List<Endpoint> readEndpoints();
}
