package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicStopRequest;

/**
 * The registry's handler for {@link TopicStopRequest}.
 */
public class TopicStopHandler implements RequestHandler<TopicStopRequest> {
}
