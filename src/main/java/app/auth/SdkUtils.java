/*
 * Helpers for the SDK configuration: one turns a JSON array of endpoint objects into Endpoint
 * values in array order, the other loads settings through SettingsStore.
 */
package app.auth;

import app.core.auth.SdkSettings;
import app.core.auth.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class SdkUtils {
    /** Each entry is an object whose "url" is the endpoint's base address. */
    public static List<Endpoint> parseEndpoints(JSONArray array) throws JSONException {
        List<Endpoint> endpoints = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A single entry that is not an object or has no url throws JSONException, so the
            // whole list fails.
            endpoints.add(new Endpoint(array.getJSONObject(i).getString("url")));
        }
        return endpoints;
    }

    public static SdkSettings getConfig() {
        return SettingsStore.load();
    }
}
