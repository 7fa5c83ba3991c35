// Stand-in for Guava's shrunk lazy logger.
package com.google.common.util.concurrent;

import java.util.logging.Logger;

public final class G_2 {
    public static final G_2 a = new G_2();

    public Logger a() {
        return Logger.getLogger(G_2.class.getName());
    }
}
