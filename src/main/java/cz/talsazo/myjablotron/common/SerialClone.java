/*
 * Makes a deep copy of an object by serializing it into memory and reading it back. A null object
 * gives null, and failures become IllegalArgumentException.
 */
package cz.talsazo.myjablotron.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy through Java serialization; everything reachable from the object must be
 * Serializable.
 */
public class SerialClone {

    @SuppressWarnings("unchecked")
    public static <T> T clone(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream, so the byte array holds the whole object before it is
            // read back.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            // A write failure, such as NotSerializableException for a field that cannot be
            // serialized, reaches the caller as IllegalArgumentException.
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot clone " + object, e);
        }
    }
}
