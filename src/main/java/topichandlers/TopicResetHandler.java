package topichandlers;

import handling.RequestHandler;
import topicrequests.TopicResetRequest;

/**
 * The registry's handler for {@link TopicResetRequest}.
 */
public class TopicResetHandler implements RequestHandler<TopicResetRequest> {
}
