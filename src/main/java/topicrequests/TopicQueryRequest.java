package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicQueryHandler}.
 */
public class TopicQueryRequest implements Request {
}
