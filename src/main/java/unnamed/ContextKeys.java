/*
 * Holds the shared key that every JobHandle returns as its key.
 */
package unnamed;

public final class ContextKeys {
    public static final ContextKey job = new ContextKey();
}
