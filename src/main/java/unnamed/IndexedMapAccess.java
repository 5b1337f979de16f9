package unnamed;

// Reaches the entries of the map that owns it by index.
public final class IndexedMapAccess {
    public final IndexedArrayMap owner;

    public IndexedMapAccess(IndexedArrayMap owner) {
        this.owner = owner;
    }

    // Part 0 is the key of entry index, part 1 its value.
    public Object entryPart(int index, int part) {
        return owner.entries[(index << 1) + part];
    }

    public void removeAt(int index) {
        owner.removeAt(index);
    }
}
