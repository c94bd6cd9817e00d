/*
 * Gson type adapter factory that reads enums leniently. Writing is left to Gson's own enum
 * adapter, while reading first tries that adapter and then falls back to the enum's public static
 * fromString(String).
 */
package cz.dalmenia.dynforms.gson;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Reads enums by their SerializedName; a value no constant declares goes through the enum's
 * static fromString(String), when it has one, so the enum's own fallback applies instead of null.
 */
public class EnumAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Only concrete enum types are handled; returning null lets Gson try its other factories.
        if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
            return null;
        }
        // A constant with its own body has an anonymous subclass that is not itself an enum, so
        // the declaring enum is its superclass.
        if (!rawType.isEnum()) {
            rawType = rawType.getSuperclass();
        }
        final Class<? super T> enumType = rawType;
        // getDelegateAdapter skips this factory, so the delegate is Gson's next adapter for the
        // type and the call does not recurse.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // nextString also accepts a JSON number, so 3 is looked up as "3".
                String value = in.nextString();
                // The delegate gives null for a name no constant declares.
                T result = delegate.fromJsonTree(new JsonPrimitive(value));
                if (result != null) {
                    return result;
                }
                try {
                    // getMethod finds only a public method; invoking with a null receiver also
                    // needs it to be static.
                    Method fromString = enumType.getMethod("fromString", String.class);
                    return (T) fromString.invoke(null, value);
                } catch (Exception e) {
                    // A missing method, one that is not static or one that throws all end in null,
                    // as an unknown value would without the fallback.
                    return null;
                }
            }
        };
    }
}
