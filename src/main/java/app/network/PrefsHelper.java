/*
 * A lazily created singleton over the app's private SharedPreferences file, named after the
 * package plus "_preferences". The preferences object lives in a static field that only the
 * constructor sets, so code reading PrefsHelper.prefs directly must call getInstance at least once
 * first.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences prefs;

    public static PrefsHelper instance;

    public PrefsHelper(Context context) {
        // Uses the application context, so the stored preferences do not keep the caller's context
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE
        );
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * apply writes in the background. The method returns the singleton so calls can be chained.
     */
    public PrefsHelper putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return instance;
    }

}
