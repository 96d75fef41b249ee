package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicStartRequest;

/**
 * The registry's handler for {@link TopicStartRequest}.
 */
public class TopicStartHandler implements RequestHandler<TopicStartRequest> {
}
