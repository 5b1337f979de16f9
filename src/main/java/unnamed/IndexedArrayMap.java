/*
 * Adds an entry iterator that reaches entries by index through IndexedMapAccess.
 */
package unnamed;

import java.util.Iterator;

public class IndexedArrayMap extends SimpleIndexedMap {
    public Iterator entryIterator() {
        return new ArrayMapEntryIterator(new IndexedMapAccess(this));
    }
}
