package topicrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link topichandlers.TopicSyncHandler}.
 */
public class TopicSyncRequest implements Request {
}
