package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicAddRequest;

/**
 * The registry's handler for {@link TopicAddRequest}.
 */
public class TopicAddHandler implements RequestHandler<TopicAddRequest> {
}
