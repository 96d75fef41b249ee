package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicAddHandler}.
 */
public class TopicAddRequest implements Request {
}
