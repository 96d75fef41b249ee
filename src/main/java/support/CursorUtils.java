package support;

/**
 * Helpers for batch-by-batch reads through a {@link cluster.Cursor}.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * @param hasMore the cursor's {@link cluster.Cursor#hasMore()}
     * @return whether the batch just read was the last one
     */
    public static boolean isLast(final boolean hasMore) {
        return !hasMore;
    }
}
