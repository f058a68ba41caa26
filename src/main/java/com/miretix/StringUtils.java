/*
 * Null-safe blank check: null, empty and whitespace-only strings count as blank.
 */
package com.miretix;

public final class StringUtils {
    private StringUtils() {}

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
