package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicListRequest;

/**
 * The registry's handler for {@link TopicListRequest}.
 */
public class TopicListHandler implements RequestHandler<TopicListRequest> {
}
