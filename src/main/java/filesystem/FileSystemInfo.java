package filesystem;

/**
 * The file system that the node's data lies on, as the exporters' disk-space monitor is given it.
 */
public class FileSystemInfo {
}
