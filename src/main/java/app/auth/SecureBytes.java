package app.auth;

import java.util.Arrays;

public final class SecureBytes {

    /**
     * Zero-fills secret bytes once they are no longer needed. A null array is ignored.
     */
    public static void wipe(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }
}
