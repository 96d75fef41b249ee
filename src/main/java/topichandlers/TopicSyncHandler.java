package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicSyncRequest;

/**
 * The registry's handler for {@link TopicSyncRequest}.
 */
public class TopicSyncHandler implements RequestHandler<TopicSyncRequest> {
}
