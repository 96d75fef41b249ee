package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicStopHandler}.
 */
public class TopicStopRequest implements Request {
}
