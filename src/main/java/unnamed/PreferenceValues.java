/*
 * Holds preference values keyed by PreferenceKey in insertion order, with a frozen flag that
 * blocks writes through set. Byte arrays are copied when stored by set and when read through get
 * or asMap, so those callers do not share the stored array, and sets are stored as unmodifiable
 * copies. equals and hashCode compare byte arrays by content so that these copies still compare
 * equal.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PreferenceValues {
    public final LinkedHashMap map;
    /**
     * Wraps an atomic boolean that throwIfFrozen reads before each write.
     */
    public final FrozenFlag frozen;

    public PreferenceValues(LinkedHashMap map, boolean frozen) {
        this.map = map;
        this.frozen = new FrozenFlag(frozen);
    }

    public final Map asMap() {
        Iterable<Map.Entry> entrySet = this.map.entrySet();
        // Sized from the entry count through MapBuilders.capacityFor, with 16 as the lower bound.
        int capacity = MapBuilders.capacityFor(IterableHelpers.sizeOrDefault(entrySet));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap copy = new LinkedHashMap(capacity);
        for (Map.Entry entry : entrySet) {
            // Byte array values are copied here as well, so the returned map cannot be used to
            // change the stored arrays.
            ValuePair pair = entry.getValue() instanceof byte[] ? new ValuePair(entry.getKey(), Arrays.copyOf((byte[]) entry.getValue(), ((byte[]) entry.getValue()).length)) : new ValuePair(entry.getKey(), entry.getValue());
            copy.put(pair.first, pair.second);
        }
        // A read-only view over a fresh copy, so later set calls do not show up in it.
        Map result = Collections.unmodifiableMap(copy);
        return result;
    }

    public final void throwIfFrozen() {
        if (!this.frozen.flag.get()) {
            return;
        }
        Errors.fail("Do mutate preferences once returned to DataStore.");
    }

    @Override
    public final String toString() {
        return CollectionHelpers.joinToString(this.map.entrySet(), ",\n", "{\n", "\n}", new EntryFormatter(2), 24);
    }

    public final Object get(PreferenceKey key) {
        key.getClass();
        Object obj = this.map.get(key);
        if (obj instanceof byte[]) {
            obj = Arrays.copyOf((byte[]) obj, ((byte[]) obj).length);
        }
        return obj;
    }

    public final void set(PreferenceKey key, Object value) {
        throwIfFrozen();
        LinkedHashMap entries = this.map;
        // A null value removes the key instead of storing null.
        if (value == null) {
            throwIfFrozen();
            entries.remove(key);
            return;
        }
        if (value instanceof Set) {
            // Stores an unmodifiable copy, so later changes to the caller's set do not reach the
            // preferences.
            Set unmodifiableSet = Collections.unmodifiableSet(CollectionHelpers.copyToSet((Set) value));
            entries.put(key, unmodifiableSet);
            return;
        }
        if (value instanceof byte[]) {
            byte[] bArr = (byte[]) value;
            entries.put(key, Arrays.copyOf(bArr, bArr.length));
            return;
        }
        entries.put(key, value);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof PreferenceValues)) {
            return false;
        }
        LinkedHashMap otherMap = ((PreferenceValues) other).map;
        LinkedHashMap ownMap = this.map;
        // The same backing map is equal without comparing any entries.
        if (otherMap == ownMap) {
            return true;
        }
        if (otherMap.size() != ownMap.size()) {
            return false;
        }
        if (otherMap.isEmpty()) {
            return true;
        }
        for (Map.Entry entry : (Set<Map.Entry>) otherMap.entrySet()) {
            Object obj = ownMap.get(entry.getKey());
            // A null lookup counts as the key being absent, since set never stores null.
            if (obj == null) {
                return false;
            }
            boolean equal = false;
            // Byte arrays are compared by content with Arrays.equals; a byte array against any
            // value that is not an array is unequal.
            if (entry.getValue() instanceof byte[]) {
                if (obj instanceof byte[]) {
                    equal = Arrays.equals((byte[]) entry.getValue(), (byte[]) obj);
                }
            } else {
                equal = Checks.areEqual(entry.getValue(), obj);
            }
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Iterator it = this.map.entrySet().iterator();
        int hash = 0;
        while (it.hasNext()) {
            Object value = ((Map.Entry) it.next()).getValue();
            // Only the value hashes are summed, so entry order does not matter. Byte arrays hash
            // by content, so arrays that are equal under equals give the same hash.
            hash += value instanceof byte[] ? Arrays.hashCode((byte[]) value) : value.hashCode();
        }
        return hash;
    }

    public PreferenceValues(boolean frozen) {
        this(new LinkedHashMap(), frozen);
    }
}
