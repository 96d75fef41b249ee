package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicCreateRequest;

/**
 * The registry's handler for {@link TopicCreateRequest}.
 */
public class TopicCreateHandler implements RequestHandler<TopicCreateRequest> {
}
