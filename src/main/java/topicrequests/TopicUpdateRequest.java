package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicUpdateHandler}.
 */
public class TopicUpdateRequest implements Request {
}
