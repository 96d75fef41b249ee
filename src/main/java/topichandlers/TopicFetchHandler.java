package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicFetchRequest;

/**
 * The registry's handler for {@link TopicFetchRequest}.
 */
public class TopicFetchHandler implements RequestHandler<TopicFetchRequest> {
}
