/*
 * Five letter grades, A through E, with no thresholds defined here.
 */
package app.match;

public enum Grade {
    A,
    B,
    C,
    D,
    E
}
