package metricrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link metrichandlers.MetricListHandler}.
 */
public class MetricListRequest implements Request {
}
