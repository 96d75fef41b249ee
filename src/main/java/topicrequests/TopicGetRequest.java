package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicGetHandler}.
 */
public class TopicGetRequest implements Request {
}
