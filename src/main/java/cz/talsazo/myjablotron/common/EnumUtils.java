/*
 * Returns the first constant of the enum class whose toString equals search, ignoring case, or
 * null when none matches, including for a null search.
 */
package cz.talsazo.myjablotron.common;

public class EnumUtils {

    public static <T extends Enum<?>> T searchEnum(Class<T> enumeration, String search) {
        for (T each : enumeration.getEnumConstants()) {
            if (each.toString().equalsIgnoreCase(search)) {
                return each;
            }
        }
        return null;
    }
}
