/*
 * Walks an indexed map's entries by position and hands back the iterator itself as the Map.Entry
 * for the current position, so key, value, equals and hashCode all read live from the map at
 * index. The entry can only be used between a next() call and the following remove(); outside that
 * window the entry accessors report through Errors.fail. remove() deletes through the map and
 * steps index and end back, so iteration continues at the element that shifted into the removed
 * position.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

// Iterates over the entries of an array-backed map, returning itself as the current entry.
public final class ArrayMapEntryIterator implements Iterator, Map.Entry {
    public final IndexedMapAccess map;
    public boolean entryValid;
    public int end;
    public int index;

    public ArrayMapEntryIterator(IndexedMapAccess access) {
        this.map = access;
        this.entryValid = false;
        // end is the last valid index, so an empty owner gives -1 and hasNext is false at once,
        // since index also starts at -1.
        this.end = access.owner.size - 1;
        this.index = -1;
    }

    @Override
    public final boolean equals(Object other) {
        // entryValid is false before the first next() and right after remove(), so the entry
        // cannot be read in either state.
        if (!entryValid) {
            Errors.fail("This container does not support retaining Map.Entry objects");
            return false;
        }
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        Object key = entry.getKey();
        IndexedMapAccess access = this.map;
        Object keyB = access.entryPart(this.index, 0);
        // Keys match when they are the same reference or equal by equals(); two null keys match
        // through the reference check.
        if (key == keyB || key != null && key.equals(keyB)) {
            Object value = entry.getValue();
            Object valueB = access.entryPart(this.index, 1);
            if (value == valueB) {
                return true;
            }
            if (value != null && value.equals(valueB)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        if (entryValid) {
            return this.map.entryPart(this.index, 0);
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object getValue() {
        if (entryValid) {
            return this.map.entryPart(this.index, 1);
        }
        Errors.fail("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.end;
    }

    @Override
    public final int hashCode() {
        if (!entryValid) {
            Errors.fail("This container does not support retaining Map.Entry objects");
            return 0;
        }
        IndexedMapAccess access = this.map;
        Object key = access.entryPart(this.index, 0);
        Object value = access.entryPart(this.index, 1);
        // Follows the Map.Entry contract: the value hash XOR the key hash, with a null counting as
        // 0, so the result agrees with equals against any other Map.Entry.
        return (value != null ? value.hashCode() : 0) ^ (key == null ? 0 : key.hashCode());
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.index + 1;
        this.index = i;
        // Marks the entry usable again, including after a remove() that cleared it.
        this.entryValid = true;
        return this;
    }

    @Override
    public final void remove() {
        // A second remove() without a next() in between throws, because the first one cleared
        // entryValid.
        if (!this.entryValid) {
            throw new IllegalStateException();
        }
        this.map.removeAt(this.index);
        // Stepping both back keeps the iteration aligned after the removal shifts later entries
        // down. With size 5 (end 4), removing at index 2 leaves index 1 and end 3, so the next
        // next() lands on index 2, which now holds the entry that was at 3.
        this.index--;
        this.end--;
        this.entryValid = false;
    }

    @Override
    public final Object setValue(Object value) {
        if (!this.entryValid) {
            Errors.fail("This container does not support retaining Map.Entry objects");
            return null;
        }
        IndexedMapAccess access = this.map;
        SimpleIndexedMap arrayMap = access.owner;
        int i = this.index;
        // Values sit at odd slots of the owner's flat entries array, value of entry i at i*2+1, so
        // index 3 writes slot 7 and returns what was there.
        int i2 = i << 1;
        Object[] entries = arrayMap.entries;
        Object previous = entries[i2 + 1];
        entries[i2 + 1] = value;
        return previous;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
