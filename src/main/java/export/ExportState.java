package export;

/**
 * How an export ended, or why it did not start.
 */
public enum ExportState {
    FINISHED,
    ALREADY_RUNNING,
    ABORTED_BY_CANCEL,
    ABORTED_BY_SHUTDOWN,
    ABORTED_BY_REPLICATION,
    ABORTED_BY_DISK_SPACE,
    EXCEPTIONALLY
}
