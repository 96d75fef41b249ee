package retained;

/**
 * What the retained-message store holds for a topic.
 */
public interface RetainedMessageHolder {
}
