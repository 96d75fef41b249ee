package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicFetchHandler}.
 */
public class TopicFetchRequest implements Request {
}
