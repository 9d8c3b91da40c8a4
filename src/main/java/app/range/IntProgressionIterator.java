/*
 * Walks the ints of an arithmetic progression from first toward last by step, handing out
 * primitives through Kotlin's IntIterator.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int end;
    private int next;
    private boolean hasRemaining;
    private final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean nonEmpty = true;
        // The progression is empty when step points away from last, e.g. first 5, last 1, step 1;
        // next then starts at last.
        if (step > 0 ? first > last : first < last) {
            nonEmpty = false;
        }
        this.hasRemaining = nonEmpty;
        this.next = !this.hasRemaining ? last : first;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching end yields it once and clears hasRemaining; this expects last to be reachable
        // from first in whole steps.
        if (value == this.end) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }
}
