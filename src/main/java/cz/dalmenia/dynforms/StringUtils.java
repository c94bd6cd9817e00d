/*
 * Null-safe string emptiness checks.
 */
package cz.dalmenia.dynforms;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrWhitespace(String s) {
        // A string of only spaces or tabs counts as empty here.
        return s == null || s.trim().isEmpty();
    }
}
