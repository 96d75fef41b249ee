package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicResetHandler}.
 */
public class TopicResetRequest implements Request {
}
