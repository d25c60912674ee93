/*
 * Decodes Base32 text into bytes by pushing each alphabet character's 5-bit value into a bit
 * buffer and writing out a byte whenever 8 or more bits are waiting.
 */
package app.auth;

import java.io.ByteArrayOutputStream;

/**
 * RFC 4648 Base32 decoding of the TOTP secret; case, padding and other characters are ignored.
 */
public final class Base32 {
    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            int value = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
            if (value < 0) {
                continue;
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                // Emits the top 8 waiting bits: after two characters bits is 10, drops to 2, and
                // buffer >> 2 gives the first byte; trailing bits short of a byte are dropped.
                out.write(buffer >> bits);
            }
        }
        return out.toByteArray();
    }
}
