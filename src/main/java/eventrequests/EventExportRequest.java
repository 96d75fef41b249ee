package eventrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link eventhandlers.EventExportHandler}.
 */
public class EventExportRequest implements Request {
}
