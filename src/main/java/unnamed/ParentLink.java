/*
 * Holds the parent job that a child JobHandle stores in its parent field.
 */
package unnamed;

public final class ParentLink {
    public final JobHandle parent;

    public ParentLink(JobHandle parent) {
        this.parent = parent;
    }

    public JobHandle getParent() {
        return parent;
    }
}
