package workerrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link workerhandlers.WorkerDeleteHandler}.
 */
public class WorkerDeleteRequest implements Request {
}
