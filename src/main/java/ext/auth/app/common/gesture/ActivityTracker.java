/*
 * Keeps a running count of started activities from the lifecycle callbacks and mirrors it into
 * GestureLock.locked. Every start clears the lock, and a stop that leaves no activity started sets
 * it.
 */
package ext.auth.app.common.gesture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import gesture.GestureLock;

/**
 * Counts started activities; with none started the app is in the background and GestureLock is set.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static ActivityTracker instance;

    /**
     * Counts starts minus stops; the <= 0 test below also treats a negative count as backgrounded.
     */
    public int started;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        // Unlocks on every start, not only on the first.
        GestureLock.locked = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        GestureLock.locked = started <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
