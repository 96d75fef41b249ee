package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicCreateHandler}.
 */
public class TopicCreateRequest implements Request {
}
