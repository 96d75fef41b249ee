package export;

/**
 * The kinds of data a backup exports.
 */
public final class ExportTypes {

    private ExportTypes() {
    }

    public enum ExportType {
        CLIENT_SESSION,
        RETAINED_MESSAGE,
        SHARED_SUBSCRIPTION
    }
}
