/*
 * Wraps Kotlin's collectionSizeOrDefault with the default fixed at 10.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

public final class IterableHelpers {
    // A collection's size, else 10.
    public static int sizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
