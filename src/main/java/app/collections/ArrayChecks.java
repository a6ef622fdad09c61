/*
 * Reports whether a string array holds a value, matching by equals.
 */
package app.collections;

import java.util.Arrays;

public final class ArrayChecks {
    public static boolean contains(String[] array, String value) {
        return Arrays.asList(array).contains(value);
    }
}
