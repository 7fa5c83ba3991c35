// Stand-in for Guava's shrunk list builder.
package com.google.common.collect;

public final class d1_2 {
    public final ImmutableList.Builder<Object> builder = ImmutableList.builder();

    public ImmutableList<Object> b() {
        return builder.build();
    }
}
