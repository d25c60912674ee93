/*
 * Loads the native library "mfjava" when the class initializes, and declares one static native
 * method implemented there.
 */
package unnamed;

public class NativeLibrary {
    static {
        System.loadLibrary("mfjava");
    }

    public native static int a(boolean isTesting);
}
