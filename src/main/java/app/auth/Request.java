package app.auth;

/**
 * Base class for queued HTTP(S) requests.
 */
public abstract class Request
{
}
