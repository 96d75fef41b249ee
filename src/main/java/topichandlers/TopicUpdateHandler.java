package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicUpdateRequest;

/**
 * The registry's handler for {@link TopicUpdateRequest}.
 */
public class TopicUpdateHandler implements RequestHandler<TopicUpdateRequest> {
}
