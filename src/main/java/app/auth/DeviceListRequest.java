/*
 * Fetches a device list through the shared API client and turns the JSON reply into a DeviceInfo
 * array. startRequest enqueues the "devices" call. parse walks the reply's "devices" array and
 * builds one DeviceInfo for each object entry that has a client_id, dropping the rest.
 */
package app.auth;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceListRequest extends SessionRequest.RequestSpec<DeviceInfo[]> {

    @Override // app.auth.SessionRequest.RequestSpec
    public final Request startRequest(RequestCallback requestCallback) {
        return SdkRuntime.apiClient().enqueue(requestCallback, "devices", "devices_response");
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final DeviceInfo[] parse(JSONObject json) {
        // A null reply, or one without a "devices" array, yields an empty array, never null.
        DeviceInfo[] devices = new DeviceInfo[0];
        if (json != null) {
            JSONArray entries = json.optJSONArray("devices");
            if (entries != null) {
                int length = entries.length();
                DeviceInfo[] parsed = new DeviceInfo[length];
                int count = 0;
                for (int index = 0; index < length; index++) {
                    JSONObject entry = entries.optJSONObject(index);
                    // Entries that are not objects or lack "client_id" are skipped; count tallies kept
                    // ones so they stay packed at the front.
                    if (entry != null) {
                        parsed[count] = null;
                        String clientId = entry.optString("client_id", null);
                        if (clientId != null) {
                            // optString gives "" for a missing text field and optBoolean gives
                            // false for a missing "self", so client_id is the only required field.
                            parsed[count] = new DeviceInfo(clientId, entry.optString("nickname"),
                                    entry.optString("device_type"), entry.optString("device_model"),
                                    entry.optString("status"), entry.optString("last_time_used"),
                                    entry.optBoolean("self"));
                        }
                        if (parsed[count] != null) {
                            count++;
                        }
                    }
                }
                // Example: 5 entries with 2 skipped leave count at 3, so the first 3 slots are
                // copied into an array of exactly 3. If none were skipped, the working array is
                // returned as is.
                if (count < length) {
                    devices = new DeviceInfo[count];
                    System.arraycopy(parsed, 0, devices, 0, count);
                } else {
                    devices = parsed;
                }
            }
        }
        return devices;
    }
}
