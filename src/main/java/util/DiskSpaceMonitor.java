package util;

import filesystem.FileSystemInfo;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The disk space of one node's file system; an exporter hands it to the store it reads from. The
 * in-memory stores use no disk.
 */
public class DiskSpaceMonitor {

    private final @NotNull FileSystemInfo fileSystemInfo;
    private final @NotNull String nodeId;

    public DiskSpaceMonitor(final @NotNull FileSystemInfo fileSystemInfo, final @NotNull String nodeId) {
        this.fileSystemInfo = fileSystemInfo;
        this.nodeId = nodeId;
    }
}
