package metrichandlers;

import handling.RequestHandler;
import metricrequests.MetricCreateRequest;

/**
 * The registry's handler for {@link MetricCreateRequest}.
 */
public class MetricCreateHandler implements RequestHandler<MetricCreateRequest> {
}
