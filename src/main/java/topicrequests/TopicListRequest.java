package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicListHandler}.
 */
public class TopicListRequest implements Request {
}
