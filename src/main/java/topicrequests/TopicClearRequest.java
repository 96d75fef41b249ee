package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicClearHandler}.
 */
public class TopicClearRequest implements Request {
}
