package unnamed;

import java.util.Arrays;
import java.util.Objects;

// An array-backed map in insertion order: the key of entry i at 2i, its value at 2i + 1.
public class SimpleIndexedMap {
    public int size;
    public Object[] entries = new Object[8];

    // Replaces the value of an equal key, else appends; returns the previous value.
    public Object put(Object key, Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(entries[i << 1], key)) {
                Object previous = entries[(i << 1) + 1];
                entries[(i << 1) + 1] = value;
                return previous;
            }
        }
        if (size << 1 == entries.length) {
            entries = Arrays.copyOf(entries, entries.length * 2);
        }
        entries[size << 1] = key;
        entries[(size << 1) + 1] = value;
        size++;
        return null;
    }

    // Removes entry index, shifting the later entries down; returns its value.
    public Object removeAt(int index) {
        Object previous = entries[(index << 1) + 1];
        System.arraycopy(entries, (index + 1) << 1, entries, index << 1, (size - index - 1) << 1);
        size--;
        entries[size << 1] = null;
        entries[(size << 1) + 1] = null;
        return previous;
    }
}
