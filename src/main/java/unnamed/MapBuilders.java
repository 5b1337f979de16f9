package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class MapBuilders {
    // A map of the pairs, in their order.
    public static Map mapOfPairs(ValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap(capacityFor(pairs.length));
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    // The initial capacity for a hash map to hold n entries without resizing.
    public static int capacityFor(int n) {
        return MapsKt.mapCapacity(n);
    }
}
