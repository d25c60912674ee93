package gesture;

/**
 * True while no activity of the app is started, so background syncs are skipped.
 */
public class GestureLock {
    public static volatile boolean locked;
}
