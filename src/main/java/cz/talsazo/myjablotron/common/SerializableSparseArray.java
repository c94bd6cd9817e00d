package cz.talsazo.myjablotron.common;

import android.util.SparseBooleanArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SparseBooleanArray that can be put in a Bundle as a Serializable. A missing key reads as false.
 */
public class SerializableSparseArray extends SparseBooleanArray implements Serializable {

    private static final long serialVersionUID = 1L;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeInt(keyAt(i));
            out.writeBoolean(valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            put(in.readInt(), in.readBoolean());
        }
    }
}
