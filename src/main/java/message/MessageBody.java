package message;

/**
 * A message that waits in a client or shared subscription queue: a publish or a pubrel.
 */
public interface MessageBody {
}
