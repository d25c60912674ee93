// Stand-in for ButterKnife's runtime (com.jakewharton:butterknife): binds a target through its generated
// <Target>_ViewBinding(target, View) constructor, found by reflection.
package butterknife;

import android.app.Activity;
import android.view.View;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, View source) {
        Class<?> cls = target.getClass();
        try {
            return (Unbinder) Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader())
                    .getConstructor(cls, View.class).newInstance(target, source);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind " + cls.getName(), e);
        }
    }
}
