/*
 * Looks up an enum constant by name, ignoring case, and returns null when none matches.
 */
package cz.dalmenia.dynforms;

public class EnumUtils {
    public static <T extends Enum<?>> T searchEnum(Class<T> enumeration,String search) {

        for (T each : enumeration.getEnumConstants()) {
            if (each.name().equalsIgnoreCase(search)) {
                return each;
            }
        }
        return null;
    }
}
