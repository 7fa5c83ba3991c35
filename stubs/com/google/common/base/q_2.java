// Stand-in for Guava's shrunk helper: upper-cases through Guava's Ascii.
package com.google.common.base;

import org.jspecify.annotations.Nullable;

public final class q_2 {
    public static String N(@Nullable String s) {
        return Ascii.toUpperCase(s);
    }
}
