/*
 * Reads the full contents of an assigned file stream into a byte array sized from the file's
 * channel.
 */
package app.auth;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class ContentReader {
   public FileInputStream stream;

   // Reads the whole stream and closes it; returns what was read so far on failure
   public final byte[] readAll() {
      byte[] data = new byte[0];
      try {
         int size;
         // A null stream yields a zero-length array.
         if (this.stream != null) {
            size = (int) this.stream.getChannel().size();
         } else {
            size = 0;
         }
         // The size is taken from the channel before any bytes are read, then cast to int.
         data = new byte[size];
         if (this.stream != null) {
            BufferedInputStream buffered = new BufferedInputStream(this.stream);
            buffered.read(data, 0, size);
            buffered.close();
            // Both streams are closed, so a new stream must be assigned before the next call.
            this.stream.close();
         }
      } catch (IOException e) {
      }
      return data;
   }
}
