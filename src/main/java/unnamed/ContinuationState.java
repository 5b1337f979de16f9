package unnamed;

public final class ContinuationState extends SuspendFrame {
    public Object value;
    public int flags;
    public final SuspendingTask owner;

    public ContinuationState(SuspendingTask owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the result, sets the high bit of flags and re-enters the owner with this frame.
    @Override
    public final Object resume(Object value) {
        this.value = value;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.run(null, this);
    }
}
