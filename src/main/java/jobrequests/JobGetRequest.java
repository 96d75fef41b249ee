package jobrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link jobhandlers.JobGetHandler}.
 */
public class JobGetRequest implements Request {
}
