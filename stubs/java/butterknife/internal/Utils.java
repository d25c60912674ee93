// Stand-in for ButterKnife's internal Utils (com.jakewharton:butterknife).
package butterknife.internal;

import android.view.View;

public final class Utils {
    private Utils() {
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        // On a wrong type this throws a ClassCastException, unlike ButterKnife, whose castView
        // wraps it in an IllegalStateException naming the id and who.
        return cls.cast(view);
    }

    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }
}
