package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicDeleteHandler}.
 */
public class TopicDeleteRequest implements Request {
}
