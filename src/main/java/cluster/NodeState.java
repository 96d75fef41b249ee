package cluster;

/**
 * A change of a cluster node that {@link ClusterEvents} reports.
 */
public enum NodeState {
    JOINING,
    MERGING,
    DEAD
}
