package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicRemoveHandler}.
 */
public class TopicRemoveRequest implements Request {
}
