package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicStartHandler}.
 */
public class TopicStartRequest implements Request {
}
