package unnamed;

public final class SemaphoreConstants {
    public static final int segmentSize = 16;
    // Put in a cancelled slot.
    public static final Object cancelled = new Object();
}
