/*
 * An element of an ExecutionContext, stored there under its key.
 */
package unnamed;

public interface ContextElement {
    ContextKey getKey();
}
