/*
 * One step of ExecutionContext.fold: combines the accumulator with one element.
 */
package unnamed;

public interface FoldFunction {
    Object accumulate(Object accumulated, Object element);
}
