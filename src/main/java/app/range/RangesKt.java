/*
 * RangeCoreKt is package-private; these public static methods hide its same-named ones and pass
 * the same arguments straight to them.
 */
package app.range;

import kotlin.ranges.IntProgression;

public abstract class RangesKt extends RangeCoreKt {
    public static int maxInt(int a, int b) {
        return RangeCoreKt.maxInt(a, b);
    }

    public static int minInt(int a, int b) {
        return RangeCoreKt.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return RangeCoreKt.minLong(a, b);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangeCoreKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * e.g. downTo(5, 1) yields 5, 4, 3, 2, 1.
     */
    public static IntProgression downTo(int from, int to) {
        return RangeCoreKt.downTo(from, to);
    }
}
