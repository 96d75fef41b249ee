package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicCheckRequest;

/**
 * The registry's handler for {@link TopicCheckRequest}.
 */
public class TopicCheckHandler implements RequestHandler<TopicCheckRequest> {
}
