package core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Root of the app's screens. Callers build a throwaway instance to get the intent that starts its
 * class.
 */
public class BaseActivity extends Activity {
    public Intent buildIntent(Context context) {
        return new Intent(context, getClass());
    }

    public Intent createIntent(Activity activity) {
        return buildIntent(activity);
    }

    /**
     * Called right after a child screen was started; the child replaces this one without animation.
     */
    public void applyTransition() {
        overridePendingTransition(0, 0);
    }

    public void onChildActivityStarted() {
        applyTransition();
    }
}
