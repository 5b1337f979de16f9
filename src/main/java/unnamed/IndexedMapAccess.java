package unnamed;

// Reaches the entries of the map that owns it by index.
public final class IndexedMapAccess {
    public final Object owner;

    public IndexedMapAccess(Object owner) {
        this.owner = owner;
    }

    // Part 0 is the key of entry index, part 1 its value.
    public Object entryPart(int index, int part) {
        return ((SimpleIndexedMap) owner).entries[(index << 1) + part];
    }

    public void removeAt(int index) {
        ((SimpleIndexedMap) owner).removeAt(index);
    }
}
