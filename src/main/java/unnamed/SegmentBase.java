package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

// A segment of a linked list of slot arrays; it leaves the list once all its slots are cleaned and
// nothing points at it.
public abstract class SegmentBase {
    public final long id;
    public volatile SegmentBase prev;
    public volatile SegmentBase next;
    public final int pointers;
    public final AtomicInteger cleaned = new AtomicInteger();

    public SegmentBase(long id, SegmentBase prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
        if (prev != null) {
            prev.next = this;
        }
    }

    // The number of slots.
    public abstract int numberOfSlots();

    // Cancels the slot at index.
    public abstract void onCancellation(int index, ExecutionContext context);

    // Counts one more cleaned slot.
    public final void onSlotCleaned() {
        if (cleaned.incrementAndGet() == numberOfSlots() && pointers == 0) {
            if (prev != null) {
                prev.next = next;
            }
            if (next != null) {
                next.prev = prev;
            }
        }
    }
}
