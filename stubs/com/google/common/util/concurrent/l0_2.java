// Stand-in for Guava's shrunk helper that keeps a thread's interrupt.
package com.google.common.util.concurrent;

public final class l0_2 {
    public static void f(Throwable e) {
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
    }
}
