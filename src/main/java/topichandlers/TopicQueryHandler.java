package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicQueryRequest;

/**
 * The registry's handler for {@link TopicQueryRequest}.
 */
public class TopicQueryHandler implements RequestHandler<TopicQueryRequest> {
}
