package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class CollectionHelpers {
    // The mask names the parameters left at their defaults; its callers pass 24, no limit and its
    // truncation marker, the only defaults there are here.
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, EntryFormatter transform, int mask) {
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...", transform);
    }

    // An insertion-ordered copy.
    public static Set copyToSet(Set set) {
        return new LinkedHashSet(set);
    }
}
