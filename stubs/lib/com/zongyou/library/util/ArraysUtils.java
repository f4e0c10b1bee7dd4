/* Stand-in for the maker's utility library (not served by any registry): collection checks. */
package com.zongyou.library.util;

import java.util.Collection;

public class ArraysUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
