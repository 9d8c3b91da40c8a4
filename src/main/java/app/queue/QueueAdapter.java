/*
 * Turns the deque into a first-in, first-out queue: offer appends at the tail and remove takes
 * from the head.
 */
package app.queue;

import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;

public class QueueAdapter extends LinkedBlockingDeque {
    @Override
    public boolean offer (Object element) {
        return super.offerLast(element);
    }

    @Override
    public Object remove () {
        return super.removeFirst();
    }
}
