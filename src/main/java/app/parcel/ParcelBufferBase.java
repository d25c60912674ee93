/*
 * Base for field-tagged buffers. It holds three name-keyed caches of reflective read methods,
 * write methods and classes, and leaves field headers, lengths, seeking and sub buffers to
 * subclasses.
 */
package app.parcel;

import android.util.ArrayMap;

import java.lang.reflect.Method;

/**
 * A field-tagged buffer; subclasses decide where the bytes go. The caches are shared with sub
 * buffers.
 */
public abstract class ParcelBufferBase {
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Class> classes;

    /**
     * Keeps the given maps themselves rather than copies, so buffers built with the same maps see
     * each other's cached entries.
     */
    public ParcelBufferBase(ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods,
                            ArrayMap<String, Class> classes) {
        this.readMethods = readMethods;
        this.writeMethods = writeMethods;
        this.classes = classes;
    }

    public abstract void writeFieldLength();

    public abstract ParcelBufferBase createSubBuffer();

    public abstract boolean seekField(int fieldId);

    public abstract void writeFieldHeader(int fieldId);
}
