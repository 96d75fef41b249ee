package replication;

/**
 * The flags each node keeps about the replication of its data.
 */
public enum ReplicationFlags {
    IN_PROGRESS
}
