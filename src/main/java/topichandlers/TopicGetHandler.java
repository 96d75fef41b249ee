package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicGetRequest;

/**
 * The registry's handler for {@link TopicGetRequest}.
 */
public class TopicGetHandler implements RequestHandler<TopicGetRequest> {
}
