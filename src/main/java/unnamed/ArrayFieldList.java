package unnamed;

import java.util.Arrays;

public final class ArrayFieldList implements FieldList {
    public final Object[] elements;
    public final int size;
    public final boolean mutable;

    public ArrayFieldList(Object[] elements, int size, boolean mutable) {
        this.elements = elements;
        this.size = size;
        this.mutable = mutable;
    }

    // A mutable list with the same elements in an array of the given capacity.
    public FieldList copyWithCapacity(int capacity) {
        return new ArrayFieldList(Arrays.copyOf(elements, capacity), size, true);
    }
}
