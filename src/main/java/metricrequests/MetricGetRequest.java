package metricrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link metrichandlers.MetricGetHandler}.
 */
public class MetricGetRequest implements Request {
}
