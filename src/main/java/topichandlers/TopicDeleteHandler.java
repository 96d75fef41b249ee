package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicDeleteRequest;

/**
 * The registry's handler for {@link TopicDeleteRequest}.
 */
public class TopicDeleteHandler implements RequestHandler<TopicDeleteRequest> {
}
