/*
 * Holds context elements keyed by their ContextKey in insertion order; get finds one, fold threads
 * an accumulator through each element in that order, and toString lists them.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// A set of context elements, one per key.
public final class ExecutionContext {
    private final Map<ContextKey, ContextElement> elements = new LinkedHashMap<>();

    public ExecutionContext(ContextElement... elements) {
        for (ContextElement element : elements) {
            // A repeated key replaces the earlier element but keeps that key's original position
            // in iteration order.
            this.elements.put(element.getKey(), element);
        }
    }

    public ContextElement get(ContextKey key) {
        return elements.get(key);
    }

    public Object fold(Object initial, FoldFunction function) {
        Object accumulated = initial;
        for (ContextElement element : elements.values()) {
            accumulated = function.accumulate(accumulated, element);
        }
        return accumulated;
    }

    @Override
    public String toString() {
        return elements.values().toString();
    }
}
