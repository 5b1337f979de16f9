package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// A job in a context; a child job holds a ParentLink to its parent.
public class JobHandle implements ContextElement {
    public static final AtomicReferenceFieldUpdater<JobHandle, Object> parentHandle =
            AtomicReferenceFieldUpdater.newUpdater(JobHandle.class, Object.class, "parent");

    public volatile Object parent;

    public JobHandle(JobHandle parent) {
        this.parent = parent == null ? null : new ParentLink(parent);
    }

    @Override
    public ContextKey getKey() {
        return ContextKeys.job;
    }
}
