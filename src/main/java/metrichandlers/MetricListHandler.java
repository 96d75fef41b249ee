package metrichandlers;

import handling.RequestHandler;
import metricrequests.MetricListRequest;

/**
 * The registry's handler for {@link MetricListRequest}.
 */
public class MetricListHandler implements RequestHandler<MetricListRequest> {
}
