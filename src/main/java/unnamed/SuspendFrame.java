package unnamed;

// A suspended computation's frame; completion is the frame to resume when this one ends.
public abstract class SuspendFrame {
    public final SuspendFrame completion;

    public SuspendFrame(SuspendFrame completion) {
        this.completion = completion;
    }

    public abstract Object resume(Object value);
}
