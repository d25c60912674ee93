package app.auth;

/**
 * Marker type with no members; T is not used by the interface itself.
 */
public interface Marker<T> {
}
