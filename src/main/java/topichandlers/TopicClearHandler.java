package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicClearRequest;

/**
 * The registry's handler for {@link TopicClearRequest}.
 */
public class TopicClearHandler implements RequestHandler<TopicClearRequest> {
}
