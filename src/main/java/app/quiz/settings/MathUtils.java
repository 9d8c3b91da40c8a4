/*
 * Float helpers: inverseLerp gives a point's fraction of the range, e.g. 5 in 0..10 is 0.5, and
 * clamp limits a value to [min, max].
 */
package app.quiz.settings;

public abstract class MathUtils {

    public static float inverseLerp(float point, float min, float max) {
        return (point - min) / (max - min);
    }

    public static float clamp(float point, float min, float max) {
        if (point < min)
            point = min;
        else if (point > max)
            point = max;
        return point;
    }
}
