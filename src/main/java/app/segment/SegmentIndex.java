/*
 * Immutable holder for one segment's values, set once by the constructor and read through public
 * final fields.
 */
package app.segment;

import com.google.common.collect.ImmutableList;

public final class SegmentIndex {
    public final int offset;
    /**
     * Final fixes only the reference; the array is stored uncopied, so its contents stay shared
     * with the caller.
     */
    public final int[] sizes;
    public final int count;
    public final int flags;
    public final int mode;
    public final int level;
    public final int index;
    public final ImmutableList entries;

    /**
     * Parameters take count before sizes, unlike the field order.
     */
    public SegmentIndex(int offset, int count, int[] sizes, int flags, int mode, int level, int index, ImmutableList entries) {
        this.offset = offset;
        this.sizes = sizes;
        this.count = count;
        this.flags = flags;
        this.mode = mode;
        this.level = level;
        this.index = index;
        this.entries = entries;
    }
}
