package app.auth;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the account's devices and parses them into DeviceInfo entries.
 */
public final class DeviceListRequest extends SessionRequest.RequestSpec<DeviceInfo[]> {

    @Override // app.auth.SessionRequest.RequestSpec
    public final Request startRequest(RequestCallback requestCallback) {
        return SdkRuntime.apiClient().enqueue(requestCallback, "devices", "devices_response");
    }

    @Override // app.auth.SessionRequest.RequestSpec
    public final DeviceInfo[] parse(JSONObject jSONObject) {
        // A null response or a missing "devices" array gives an empty array, never null.
        DeviceInfo[] deviceInfoArr = new DeviceInfo[0];
        if (jSONObject != null) {
            DeviceInfo[] deviceInfoArr2 = deviceInfoArr;
            JSONArray optJSONArray = jSONObject.optJSONArray("devices");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                DeviceInfo[] deviceInfoArr3 = new DeviceInfo[length];
                int i = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
                    // Entries that are not objects or lack "client_id" are skipped; i counts kept
                    // ones so they stay packed at the front.
                    if (optJSONObject != null) {
                        deviceInfoArr3[i] = null;
                        String optString = optJSONObject.optString("client_id", null);
                        if (optString != null) {
                            // Missing optional fields default to "" and "self" defaults to false.
                            deviceInfoArr3[i] = new DeviceInfo(optString, optJSONObject.optString("nickname"),
                                    optJSONObject.optString("device_type"), optJSONObject.optString("device_model"),
                                    optJSONObject.optString("status"), optJSONObject.optString("last_time_used"),
                                    optJSONObject.optBoolean("self"));
                        }
                        if (deviceInfoArr3[i] != null) {
                            i++;
                        }
                    }
                }
                // When entries were skipped the array is trimmed; for example 5 entries with 2
                // skipped give an array of 3.
                if (i < length) {
                    deviceInfoArr2 = new DeviceInfo[i];
                    System.arraycopy(deviceInfoArr3, 0, deviceInfoArr2, 0, i);
                } else {
                    deviceInfoArr2 = deviceInfoArr3;
                }
            }
            deviceInfoArr = deviceInfoArr2;
        }
        return deviceInfoArr;
    }
}
