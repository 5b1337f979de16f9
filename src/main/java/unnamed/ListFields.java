package unnamed;

public final class ListFields {
    // Replaces an immutable list stored at the given field offset with a mutable copy of larger
    // capacity.
    public static FieldList ensureMutableList(Object message, long offset) {
        FieldList list = (FieldList) UnsafeAccess.accessor.getObject(message, offset);
        if (!((ArrayFieldList) list).mutable) {
            int i = ((ArrayFieldList) list).size;
            FieldList copy = ((ArrayFieldList) list).copyWithCapacity(i == 0 ? 10 : i * 2);
            UnsafeAccess.putObject(message, offset, copy);
            return copy;
        }
        return list;
    }
}
