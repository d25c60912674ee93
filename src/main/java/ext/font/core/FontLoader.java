/*
 * Keeps one process-wide cache of Typefaces keyed by asset path, with the instance created lazily
 * by the synchronized getInstance.
 */
package ext.font.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the assets once and shares them between widgets.
 */
public final class FontLoader {
    private static FontLoader instance;

    private final Map<String, Typeface> mCache = new HashMap<>();

    public static synchronized FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    public synchronized Typeface getTypeface(Context context, String path) {
        // Lookup and insert both run under the instance lock, so concurrent first requests for one
        // path do not load it twice.
        Typeface typeface = mCache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            mCache.put(path, typeface);
        }
        return typeface;
    }
}
