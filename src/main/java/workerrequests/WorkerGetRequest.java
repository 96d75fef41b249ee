package workerrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link workerhandlers.WorkerGetHandler}.
 */
public class WorkerGetRequest implements Request {
}
