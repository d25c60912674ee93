package app.core.auth;

import android.content.Context;

import app.auth.ContentReader;
import app.auth.SdkStorage;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the SDK settings from the settings file that also lists the endpoints. The members
 * "token", "app_key" and "public_key_hashes" are optional; the app key defaults to the package.
 */
public final class SettingsStore {
    public static SdkSettings load() {
        SdkSettings settings = new SdkSettings();
        Context context = SdkStorage.appContext;
        settings.appKey = context.getPackageName();
        ContentReader reader = new ContentReader();
        try {
            reader.stream = context.openFileInput("mpn_xj3bWBpFy0");
            JSONObject json = new JSONObject(new String(reader.readAll(), "UTF-8"));
            settings.token = json.optString("token", null);
            settings.appKey = json.optString("app_key", settings.appKey);
            JSONArray hashes = json.optJSONArray("public_key_hashes");
            for (int i = 0; hashes != null && i < hashes.length(); i++) {
                settings.publicKeyHashes.add(hashes.getString(i));
            }
        } catch (IOException | JSONException e) {
        }
        return settings;
    }
}
