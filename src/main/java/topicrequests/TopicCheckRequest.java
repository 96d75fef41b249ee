package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicCheckHandler}.
 */
public class TopicCheckRequest implements Request {
}
