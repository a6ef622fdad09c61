/*
 * Views a string array as a fixed-size list that writes through.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

public final class ListFactory {
    public static List<String> of(String[] values) {
        return Arrays.asList(values);
    }
}
