package app.range;

/**
 * Base of the range helpers; it adds nothing of its own.
 */
abstract class RangeBaseKt {
}
