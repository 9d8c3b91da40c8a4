/*
 * Static helpers for picking the larger or smaller of two values, clamping an int into a closed
 * range, and building a descending progression.
 */
package app.range;

import kotlin.ranges.IntProgression;

abstract class RangeCoreKt extends RangeBaseKt {

    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue <= maximumValue) {
            // e.g. coerceIn(15, 0, 10) gives 10 and coerceIn(-3, 0, 10) gives 0; when the bounds
            // are equal, that bound is returned.
            return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
        } else {
            // Reversed bounds such as 5 and 1 throw instead of clamping.
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        }
    }

    // Descending progression from the first value down to the second, step -1.
    public static IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }
}
