package app.parcel;

import android.os.Parcel;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Implementation of {@link ParcelBufferBase} on top of {@link Parcel}.
 */
public class ParcelBuffer extends ParcelBufferBase {
    /**
     * Binary buffer to read/write from.
     */
    public final Parcel parcel;

    /**
     * Start position of this buffer.
     */
    public final int startPosition;

    /**
     * End position of this buffer object.
     */
    public final int endPosition;

    /**
     * Mapping of fields to their starting offsets.
     */
    public final SparseIntArray offsets = new SparseIntArray();

    /**
     * Field currently being written, or -1 before the first one.
     */
    public int currentField = -1;

    /**
     * Next read/write position, updated when predicting next reads when seeking forward.
     */
    public int nextPosition;

    /**
     * Next field ID, updated when predicting next reads when seeking forward.
     */
    public int nextFieldId = -1;

    /**
     * Level of debug prefix.
     */
    public final String prefix;

    /**
     * Constructs a ParcelBuffer object.
     *
     * @param parcel the binary read/write buffer.
     */
    public ParcelBuffer(Parcel parcel) {
        // Spans from the current read/write position to the end of the parcel data, with fresh
        // empty method and class caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(),
                "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    /**
     * Constructs a ParcelBuffer object.
     *
     * @param parcel the binary read/write buffer.
     * @param startPosition start position of the buffer.
     * @param endPosition end position of the buffer.
     */
    public ParcelBuffer(Parcel parcel, int startPosition, int endPosition,
                         String prefix, ArrayMap<String, Method> readMethods,
                         ArrayMap<String, Method> writeMethods,
                         ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.nextPosition = startPosition;
        this.prefix = prefix;
    }

    @Override
    public void writeFieldLength() {
        // Does nothing before the first header (currentField is -1). The stored length counts the
        // 8-byte header too: a header at 100 with data ending at 120 stores 20.
        if (currentField >= 0) {
            int startPosition = offsets.get(currentField);
            int endPosition = parcel.dataPosition();
            parcel.setDataPosition(startPosition);
            parcel.writeInt(endPosition - startPosition);
            // Return to the end of the field so writing continues after it.
            parcel.setDataPosition(endPosition);
        }
    }

    /**
     * Creates a new sub buffer starting at current position.
     */
    @Override
    public ParcelBufferBase createSubBuffer() {
        int startPosition = parcel.dataPosition();
        // If no field has been sought yet, nextPosition still equals startPosition and the
        // parent's end is used. Otherwise the end of the field found by seekField is used.
        int endPosition = this.nextPosition == this.startPosition ? this.endPosition : this.nextPosition;
        ParcelBuffer subBuffer = new ParcelBuffer(parcel, startPosition, endPosition,
                prefix + "  ", readMethods, writeMethods, classes);
        return subBuffer;
    }

    /**
     * Seek to given field.
     *
     * @param fieldId Field ID of the field we are looking for.
     *
     * @return false iff. the field with given ID is not present.
     */
    @Override
    public boolean seekField(int fieldId) {
        // Update the next position to match current position
        while (nextPosition < endPosition) {
            if (nextFieldId == fieldId) {
                return true;
            } else if (nextFieldId > fieldId) {
                return false;
            }

            parcel.setDataPosition(nextPosition);
            // Reads the header at nextPosition and leaves the parcel just past it, at the field's
            // data. The length includes the header, so it always steps to the next header.
            int fieldLength = parcel.readInt();
            nextFieldId = parcel.readInt();
            nextPosition += fieldLength;
        }

        // The loop stops at endPosition, but the last header it read may still be the wanted
        // field.
        return nextFieldId == fieldId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeFieldHeader(int fieldId) {
        // Closes the previous field's length before this field's header moves the position.
        writeFieldLength();

        // Remember the field so writeFieldLength can fill in its length later
        currentField = fieldId;

        // Save the field header start position and write a placeholder length.
        offsets.put(fieldId, parcel.dataPosition());
        // Placeholder that writeFieldLength overwrites once this field's data is written.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}
