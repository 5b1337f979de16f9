/*
 * Runs as one fold step over the elements of an emission's coroutine context and compares each
 * against the element stored under the same key in the collector's context. A job element must be
 * the collector's job or sit beneath it through a chain of scoped jobs, or an
 * IllegalStateException is thrown. Any other element that differs from the collector's makes the
 * step return Integer.MIN_VALUE.
 */
package unnamed;

public final class FlowEmissionCounter implements FoldFunction {
    public final CheckedCollector collector;

    public FlowEmissionCounter(CheckedCollector collector) {
        this.collector = collector;
    }

    @Override
    public Object accumulate(Object count, Object element) {
        int i = (Integer) count;
        ContextElement emitted = (ContextElement) element;
        ContextKey key = emitted.getKey();
        // Null when the collecting context has no element under this key.
        ContextElement collected = this.collector.collectContext.get(key);
        if (key == ContextKeys.job) {
            JobHandle collectJob = (JobHandle) collected;
            JobHandle emissionJob = (JobHandle) emitted;
            // Walk up through scoped jobs until the collecting job or a non-scoped job is reached.
            while (true) {
                if (emissionJob != null) {
                    if (emissionJob != collectJob) {
                        if (emissionJob instanceof ScopedJob) {
                            ParentLink link = (ParentLink) JobHandle.parentHandle.get((ScopedJob) emissionJob);
                            // A scoped job without a parent link ends the walk with null, which
                            // then fails the check below unless the collector also has no job.
                            emissionJob = link != null ? link.getParent() : null;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (emissionJob != collectJob) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionJob + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
            }
            // When neither context has a job, both are null and the check passes, but the job is
            // not counted.
            if (collectJob != null) {
                i++;
            }
            return i;
        } else if (emitted != collected) {
            // Integer.MIN_VALUE marks a mismatch, while each matching element adds one, so a count
            // of 2 becomes 3.
            return Integer.MIN_VALUE;
        }
        return i + 1;
    }
}
