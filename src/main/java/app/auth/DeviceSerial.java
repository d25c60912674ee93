/*
 * Reads Build.SERIAL once, in the static initializer, and keeps it as UTF-8 bytes. init() is
 * empty, so calling it only forces the class to load.
 */
package app.auth;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class DeviceSerial {

    public final static byte[] serialBytes;

    public static void init() {
    }

    static {
        serialBytes = readSerial();
    }

    public static byte[] readSerial() {
        StringBuilder stringBuilder = new StringBuilder();
        String serialNumber = null;
        try {
            // read reflectively; the field may be missing or inaccessible
            serialNumber = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception e) {
        }
        if (serialNumber != null) {
            stringBuilder.append(serialNumber);
        }
        // When the field cannot be read, the builder stays empty and a zero-length array is
        // returned rather than null.
        return stringBuilder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
