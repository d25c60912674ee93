/*
 * Supplies the endpoint list from a JSON file in app-private storage. It also keeps a built-in
 * list of base64 SHA-256 public-key hashes that are used for certificate pinning. readEndpoints
 * reads the file through the shared ContentReader, takes its "endpoints" member as text, and hands
 * the parsed array to SdkUtils.parseEndpoints.
 */
package app.auth;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EndpointStore implements EndpointSource {
    /**
     * PinningTrustManager.isPinnedHash accepts these alongside the configured hashes, comparing
     * each as base64 text.
     */
    public static final List<String> pinnedHashes = Arrays.asList(
            "Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=", "VjLZe/p3W/PJnd6lL8JVNBCGQBZynFLdZSTIqcO0SJ8=",
            "JTfUHi6zMapc3LpDSMB9LKF7h7WPqGMY2G8p3W74IP0=", "k2v657xBsOVe1PQRwOsHsw3bsGT2VzIqz5K+59sNQws=",
            "88TnDd5ZVWe+r2AUmOl31l34IQjmcvxNpznL/C8nUlA=", "KQ6nhVuIrNhVmUsN8iI3hGDV7YNneGI+5xJk1M8v2Ls=",
            "Ipge8ADKM8e4C1VqqrgPZ/6wGdtpqFY7EMJBZlUuMm4=", "/h4VnLqqwgLoE3otSYP+qnBD6KeUIwJ7RSEiF2Qohsw=",
            "980Ionqp3wkYtN9SZVgMzuWQzJta1nfxNPwTem1X0uc=", "du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U=",
            "bb+uANN7nNc/j7R95lkXrwDg3d9C286sIMF8AnXuIJU=", "6FYVjTIIFKc7sDn0rrgEFFVivJvExW9o1385F7lfO9w=",
            "RzZ4DwJHCDwaJFtNS8kopxJzOy8krgv0KS6hht5iMMM=", "klO23nT2ehFDXCfx3eHTDRESMz3asj1muO+4aIdjiuY=",
            "grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=");
    public final ContentReader fileReader;

    public EndpointStore(ContentReader fileReader) {
        this.fileReader = fileReader;
    }

    @Override
    public final List<Endpoint> readEndpoints() {
        try {
            // When the file or its "endpoints" member is missing, readContent gives an empty
            // string. That string does not parse as a JSONArray, so the result is an empty list
            // rather than an exception.
            return SdkUtils.parseEndpoints(new JSONArray(readContent()));
        } catch (JSONException ex) {
            return Collections.emptyList();
        }
    }

    private String readContent() {
        String result = "";
        final ContentReader fileReader = this.fileReader;
        String endpoints = "";
        try {
            // The stream is assigned again on each read because readAll closes it.
            fileReader.stream = SdkStorage.appContext.openFileInput("mpn_xj3bWBpFy0");
            final byte[] bytes = fileReader.readAll();
            String json = new String(bytes);
            // For an array value, toString gives JSON text, which readEndpoints then parses a
            // second time.
            final Object endpointsValue = new JSONObject(json).opt("endpoints");
            if (endpointsValue != null) {
                endpoints = endpointsValue.toString();
            }
            result = endpoints;
        } catch (JSONException | FileNotFoundException ex) {
            // A missing file or malformed JSON leaves endpoints unset, so an empty string is
            // returned.
            result = endpoints;
        }
        return result;
    }
}
