package workerrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link workerhandlers.WorkerCreateHandler}.
 */
public class WorkerCreateRequest implements Request {
}
