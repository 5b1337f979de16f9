package unnamed;

// A task entered with its argument, or re-entered with its state once resumed.
public interface SuspendingTask {
    Object run(Object argument, ContinuationState state);
}
