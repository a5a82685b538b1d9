/*
 * Final fields hold size bounds, a SparseIntArray, offsets and a group id, plus one mutable
 * enabled flag that starts false.
 */
package app.imagepipeline;

import android.util.SparseIntArray;

import com.facebook.common.internal.Preconditions;

public class SizeRange {
    public final int minSize;
    public final int maxSize;
    public final SparseIntArray sizeMap;
    public final int startOffset;
    public final int endOffset;
    public final int groupId;
    public boolean enabled;

    public SizeRange(int minSize, int maxSize, SparseIntArray sizeMap) {
        // Defaults: offsets from 0 to Integer.MAX_VALUE and group id -1.
        this(minSize, maxSize, sizeMap, 0, Integer.MAX_VALUE, -1);
    }

    public SizeRange(int minSize, int maxSize, SparseIntArray sizeMap, int startOffset, int endOffset,
              int groupId) {
        // Throws IllegalArgumentException for a negative minimum or a maximum below the minimum:
        // (0, 0) passes, (5, 4) fails.
        Preconditions.checkArgument(minSize >= 0 && maxSize >= minSize);
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.sizeMap = sizeMap;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.groupId = groupId;
    }
}
