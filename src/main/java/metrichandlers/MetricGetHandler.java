package metrichandlers;

import handling.RequestHandler;
import metricrequests.MetricGetRequest;

/**
 * The registry's handler for {@link MetricGetRequest}.
 */
public class MetricGetHandler implements RequestHandler<MetricGetRequest> {
}
