package workerrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link workerhandlers.WorkerListHandler}.
 */
public class WorkerListRequest implements Request {
}
