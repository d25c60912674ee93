// Stand-in for ButterKnife's DebouncingOnClickListener (com.jakewharton:butterknife): one click at a time
// across all instances until the re-enable posted to the view has run; a = doClick.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            a(v);
        }
    }

    public abstract void a(View v);
}
