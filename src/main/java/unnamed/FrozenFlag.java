/*
 * Keeps a frozen state in an AtomicBoolean so that threads share it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrozenFlag {
    public final AtomicBoolean flag;

    public FrozenFlag(boolean frozen) {
        this.flag = new AtomicBoolean(frozen);
    }
}
