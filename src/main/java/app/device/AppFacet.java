package app.device;

/**
 * For use by information collectors.
 */
public interface AppFacet {
}
