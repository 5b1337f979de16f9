package unnamed;

// The job of a scope opened inside its parent job; emissions from it count as its parent's.
public class ScopedJob extends JobHandle {
    public ScopedJob(JobHandle parent) {
        super(parent);
    }
}
