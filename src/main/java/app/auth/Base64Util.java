package app.auth;

import java.io.IOException;
import java.util.Base64;

/**
 * Standard padded Base64 without line breaks; decoding skips line breaks, as in PEM bodies.
 */
public final class Base64Util {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
