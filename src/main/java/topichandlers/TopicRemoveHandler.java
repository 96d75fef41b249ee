package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicRemoveRequest;

/**
 * The registry's handler for {@link TopicRemoveRequest}.
 */
public class TopicRemoveHandler implements RequestHandler<TopicRemoveRequest> {
}
