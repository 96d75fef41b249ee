package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventImportHandler}.
 */
public class EventImportRequest implements Request {
}
