/*
 * Prints a short walk through the library pieces: an indexed map's entry iterator setting and
 * removing entries, a message list made mutable through an Unsafe field offset, a continuation
 * state resumed twice, the flow emission check for a job, its scope and an unrelated job, segment
 * unlinking after cancellation, and preference values, including a refused set on a frozen
 * instance. Each step prints its result, and expected failures are caught so their messages print.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// A few plain lines per library piece: mvn -q test-compile exec:java
public class LibraryExample {
    // A message with a repeated field.
    static final class Holder {
        FieldList list;
    }

    /**
     * The offset by which ListFields.ensureMutableList reaches and replaces Holder.list.
     */
    static long listOffset() throws Exception {
        return UnsafeAccess.accessor.objectFieldOffset(Holder.class.getDeclaredField("list"));
    }

    // Answers with the value and flags of the state it is resumed with.
    static final class EchoTask implements SuspendingTask {
        public Object run(Object argument, ContinuationState state) {
            return "resumed with " + state.value + ", flags " + Integer.toHexString(state.flags);
        }
    }

    // Three segments in a list; cancels every slot of the middle one.
    static SemaphoreSegment[] segmentsWithMiddleCancelled(int left) {
        // Each constructor links itself after its prev, and pointers 0 lets a fully cleaned
        // segment unlink; left 0 cancels every middle slot so the middle segment leaves the list,
        // while left 1 keeps slot 0 and the middle segment stays.
        SemaphoreSegment first = new SemaphoreSegment(0, null, 0);
        SemaphoreSegment middle = new SemaphoreSegment(1, first, 0);
        SemaphoreSegment last = new SemaphoreSegment(2, middle, 0);
        for (int i = left; i < middle.numberOfSlots(); i++) {
            middle.onCancellation(i, null);
        }
        return new SemaphoreSegment[] {first, middle, last};
    }

    public static void main(String[] args) throws Exception {
        IndexedArrayMap map = new IndexedArrayMap();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // Sets a to 10 and removes b while iterating, so a fresh iterator then yields a with 10,
        // followed by c.
        Iterator entries = map.entryIterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            System.out.println("entry " + entry);
            if (entry.getKey().equals("a")) {
                entry.setValue(10);
            } else if (entry.getKey().equals("b")) {
                entries.remove();
            }
        }
        Iterator again = map.entryIterator();
        System.out.println("after: " + again.next() + ", " + again.next());
        // The iterator is itself the current entry; before next is called it refuses access and
        // throws.
        try {
            ((Map.Entry) map.entryIterator()).getKey();
        } catch (IllegalStateException e) {
            System.out.println("outside iteration: " + e.getMessage());
        }

        Holder holder = new Holder();
        // An empty list and a three-element list, both immutable; as LibraryTest checks, the
        // copies get capacities 10 and 6.
        for (Object[] items : new Object[][] {{}, {"x", "y", "z"}}) {
            holder.list = new ArrayFieldList(items, items.length, false);
            ListFields.ensureMutableList(holder, listOffset());
            ArrayFieldList list = (ArrayFieldList) holder.list;
            System.out.println("list: size " + list.size + ", capacity " + list.elements.length + ", mutable " + list.mutable);
        }

        ContinuationState state = new ContinuationState(new EchoTask(), null);
        // Each resume enters EchoTask again, with the state carrying the new value.
        System.out.println(state.resume("first"));
        System.out.println(state.resume("second"));

        JobHandle job = new JobHandle(null);
        CheckedCollector collector = new CheckedCollector(new ExecutionContext(job));
        collector.checkContext(new ExecutionContext(job));
        // A scope opened inside the job counts as the job, so this check passes too.
        collector.checkContext(new ExecutionContext(new ScopedJob(job)));
        System.out.println("emissions from the job and its scope pass");
        try {
            collector.checkContext(new ExecutionContext(new JobHandle(null)));
        } catch (IllegalStateException e) {
            System.out.println(e.getMessage());
        }

        SemaphoreSegment[] all = segmentsWithMiddleCancelled(0);
        System.out.println("all cancelled: " + all[0] + " -> " + all[0].next);
        SemaphoreSegment[] partly = segmentsWithMiddleCancelled(1);
        System.out.println("one slot left: " + partly[0] + " -> " + partly[0].next);

        PreferenceValues values = new PreferenceValues(false);
        values.set(new PreferenceKey("name"), "hub");
        values.set(new PreferenceKey("count"), 3);
        values.set(new PreferenceKey("bytes"), new byte[] {1, 2});
        values.set(new PreferenceKey("tags"), Set.of("a"));
        System.out.println("get name: " + values.get(new PreferenceKey("name")) + ", asMap: " + values.asMap());
        // Setting null removes the key, so count no longer prints.
        values.set(new PreferenceKey("count"), null);
        System.out.println(values);
        PreferenceValues copy = new PreferenceValues(false);
        for (Object key : values.asMap().keySet()) {
            copy.set((PreferenceKey) key, values.get((PreferenceKey) key));
        }
        System.out.println("equal copies: " + values.equals(copy) + ", same hash: " + (values.hashCode() == copy.hashCode()));
        try {
            new PreferenceValues(true).set(new PreferenceKey("name"), "x");
        } catch (IllegalStateException e) {
            System.out.println("frozen: " + e.getMessage());
        }
    }
}
