package unnamed;

// A flow collector that checks that each emission happens in the context it is collected in.
public final class CheckedCollector {
    public final ExecutionContext collectContext;

    public CheckedCollector(ExecutionContext collectContext) {
        this.collectContext = collectContext;
    }

    public void checkContext(ExecutionContext emitContext) {
        int matching = (Integer) emitContext.fold(0, new FlowEmissionCounter(this));
        int expected = (Integer) collectContext.fold(0, (count, element) -> (Integer) count + 1);
        if (matching != expected) {
            throw new IllegalStateException("Flow invariant is violated: collected in " + collectContext
                    + ", but emission happened in " + emitContext + ".");
        }
    }
}
