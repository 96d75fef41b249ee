package metricrequests;

import requests.Request;

/**
 * A request that the registry maps to {@link metrichandlers.MetricCreateHandler}.
 */
public class MetricCreateRequest implements Request {
}
