package unnamed;

// Identifies one kind of context element; compared by identity.
public final class ContextKey {
}
