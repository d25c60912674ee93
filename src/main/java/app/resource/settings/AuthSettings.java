package app.resource.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.SdkStorage;

/**
 * Settings chosen by the user that change how transactions are confirmed.
 */
public final class AuthSettings {

    public static final class Mode {
        /**
         * 0 follows the server's policy, 1 confirms with the PIN, 2 with the fingerprint.
         */
        public static int getAuthMode() {
            return prefs().getInt("auth_mode", 0);
        }

        public static void setAuthMode(int mode) {
            prefs().edit().putInt("auth_mode", mode).apply();
        }
    }

    static SharedPreferences prefs() {
        return SdkStorage.appContext.getSharedPreferences("auth_settings", Context.MODE_PRIVATE);
    }
}
