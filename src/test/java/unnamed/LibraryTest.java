package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;

/**
 * Asserts what the library walk-through prints: entry iteration with setValue and remove over an
 * indexed map, ensureMutableList's copy rules, continuation resumption, the flow emission check,
 * segment unlinking, and PreferenceValues' get, set, formatting, copying and freezing.
 */
public class LibraryTest {
    @Test
    public void entryIteratorWalksSetsAndRemovesThenContinues() {
        IndexedArrayMap map = new IndexedArrayMap();
        // Ten entries need 20 array cells, more than the initial 8, so the backing array grows
        // twice, to 16 and then 32.
        for (int i = 0; i < 10; i++) {
            map.put("k" + i, i);
        }
        List<String> seen = new ArrayList<>();
        Iterator it = map.entryIterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            seen.add(entry.toString());
            if (entry.getKey().equals("k0")) {
                // setValue returns the old value 0, and the entry then equals and hashes like
                // Map.entry with the same key and value.
                assertEquals(0, entry.setValue(100));
                assertTrue(entry.equals(Map.entry("k0", 100)));
                assertEquals(Map.entry("k0", 100).hashCode(), entry.hashCode());
            } else if ((Integer) entry.getValue() % 2 == 1) {
                // A second remove without a next in between throws.
                it.remove();
                assertThrows(IllegalStateException.class, it::remove);
            }
        }
        // All ten entries are seen, so removing the current entry does not skip the one after it.
        assertEquals(10, seen.size());
        assertEquals("k9=9", seen.get(9));
        assertEquals(5, map.size);
        // Five entries remain, k0, k2, k4, k6 and k8; cell 1 holds k0's value, and cell 8 holds
        // the key of entry 4, which is k8.
        assertEquals(100, map.entries[1]);
        assertEquals("k8", map.entries[8]);
        assertThrows(NoSuchElementException.class, it::next);
    }

    @Test
    public void entryUsedWhenNotValidFailsWithMessage() {
        IndexedArrayMap map = new IndexedArrayMap();
        map.put("a", 1);
        Iterator it = map.entryIterator();
        // Before next, the iterator used as an entry fails with this message; after remove, it
        // fails again.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> ((Map.Entry) it).getKey());
        assertEquals("This container does not support retaining Map.Entry objects", e.getMessage());
        it.next();
        it.remove();
        assertThrows(IllegalStateException.class, () -> ((Map.Entry) it).setValue(2));
    }

    @Test
    public void ensureMutableListCopiesImmutableListsOnly() throws Exception {
        LibraryExample.Holder holder = new LibraryExample.Holder();
        long offset = LibraryExample.listOffset();
        // An empty immutable list is replaced by a mutable copy of capacity 10, which is both
        // stored in the field and returned.
        holder.list = new ArrayFieldList(new Object[0], 0, false);
        FieldList copy = ListFields.ensureMutableList(holder, offset);
        assertSame(copy, holder.list);
        assertEquals(10, ((ArrayFieldList) holder.list).elements.length);
        assertTrue(((ArrayFieldList) holder.list).mutable);
        holder.list = new ArrayFieldList(new Object[] {"x", "y", "z"}, 3, false);
        ListFields.ensureMutableList(holder, offset);
        // Three elements give capacity 6, with the rest padded with null.
        assertArrayEquals(new Object[] {"x", "y", "z", null, null, null}, ((ArrayFieldList) holder.list).elements);
        FieldList mutable = holder.list;
        // A list that is already mutable comes back as it is.
        assertSame(mutable, ListFields.ensureMutableList(holder, offset));
    }

    @Test
    public void continuationStateStoresResultAndReentersOwner() {
        ContinuationState state = new ContinuationState(new LibraryExample.EchoTask(), null);
        // resume(5) returns EchoTask's answer and leaves 5 in state.value; EchoTask prints the
        // flags in hex.
        assertEquals("resumed with 5, flags 80000000", state.resume(5));
        assertEquals(5, state.value);
    }

    @Test
    public void emissionCheckPassesForOwnAndScopedJobsOnly() {
        JobHandle job = new JobHandle(null);
        CheckedCollector collector = new CheckedCollector(new ExecutionContext(job));
        collector.checkContext(new ExecutionContext(job));
        // Scopes nested twice inside the job still pass; a scope of an unrelated job fails with
        // the other-coroutine message.
        collector.checkContext(new ExecutionContext(new ScopedJob(new ScopedJob(job))));
        IllegalStateException other = assertThrows(IllegalStateException.class,
                () -> collector.checkContext(new ExecutionContext(new ScopedJob(new JobHandle(null)))));
        assertTrue(other.getMessage().contains("Emission from another coroutine is detected."));
        ContextKey name = new ContextKey();
        // Each () -> name lambda is a separate ContextElement under the same key, so the
        // emission's element differs from the collector's and the test expects the invariant
        // message.
        CheckedCollector named = new CheckedCollector(new ExecutionContext(job, () -> name));
        IllegalStateException moved = assertThrows(IllegalStateException.class,
                () -> named.checkContext(new ExecutionContext(job, () -> name)));
        assertTrue(moved.getMessage().startsWith("Flow invariant is violated: collected in"));
    }

    @Test
    public void segmentLeavesListOnlyWhenAllSlotsAreCancelled() {
        SemaphoreSegment[] all = LibraryExample.segmentsWithMiddleCancelled(0);
        // A cancelled slot holds the shared cancelled marker; with every middle slot cancelled,
        // first and last link to each other, and with one slot left the middle stays linked.
        assertSame(SemaphoreConstants.cancelled, all[1].slots.get(0));
        assertSame(all[2], all[0].next);
        assertSame(all[0], all[2].prev);
        SemaphoreSegment[] partly = LibraryExample.segmentsWithMiddleCancelled(1);
        assertSame(partly[1], partly[0].next);
        assertSame(partly[1], partly[2].prev);
    }

    @Test
    public void preferenceValuesGetSetAsMapAndToString() {
        PreferenceValues values = new PreferenceValues(false);
        PreferenceKey name = new PreferenceKey("name");
        values.set(name, "hub");
        values.set(new PreferenceKey("count"), 3);
        assertEquals("hub", values.get(name));
        assertEquals(Map.of(name, "hub", new PreferenceKey("count"), 3), values.asMap());
        // toString puts each entry on its own line, indented two spaces, in insertion order;
        // setting null removes the entry.
        assertEquals("{\n  name = hub,\n  count = 3\n}", values.toString());
        values.set(name, null);
        assertEquals("{\n  count = 3\n}", values.toString());
    }

    @Test
    public void preferenceValuesCopyBytesFreezeSetsAndRefuseChangesWhenFrozen() {
        PreferenceValues values = new PreferenceValues(false);
        PreferenceValues same = new PreferenceValues(false);
        PreferenceKey bytes = new PreferenceKey("bytes");
        PreferenceKey tags = new PreferenceKey("tags");
        byte[] data = {1, 2};
        values.set(bytes, data);
        // Changing the source array after set, and changing the array that get returns, both leave
        // the stored bytes at {1, 2}, so values equals a fresh copy.
        data[0] = 9;
        ((byte[]) values.get(bytes))[1] = 9;
        same.set(bytes, new byte[] {1, 2});
        assertEquals(values, same);
        assertEquals(values.hashCode(), same.hashCode());
        values.set(tags, new HashSet<>(Set.of("a")));
        assertFalse(values.equals(same));
        // A stored set is read-only.
        assertThrows(UnsupportedOperationException.class, () -> ((Set) values.get(tags)).add("b"));
        PreferenceValues frozen = new PreferenceValues(true);
        // A frozen instance refuses even a set to null.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> frozen.set(tags, null));
        assertEquals("Do mutate preferences once returned to DataStore.", e.getMessage());
        // Each asMap call yields a distinct byte array.
        assertNotSame(values.asMap().get(bytes), values.asMap().get(bytes));
    }
}
