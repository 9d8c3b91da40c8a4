package app.queue;

/**
 * Maps queue-style offer and remove onto the tail and head of the deque.
 */
public class QueueAdapter extends Deque {
    @Override
    public boolean offer (Object element) {
        return super.insertLast(element);
    }

    @Override
    public Object remove () {
        return super.removeFirst();
    }
}
