package app.auth;

import java.net.CookieStore;

/**
 * The cookie store of the transport's cookie manager; the server's session cookie lives here.
 */
public final class SessionCookies {
    public static CookieStore store;
}
