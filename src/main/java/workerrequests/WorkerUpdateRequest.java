package workerrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link workerhandlers.WorkerUpdateHandler}.
 */
public class WorkerUpdateRequest implements Request {
}
