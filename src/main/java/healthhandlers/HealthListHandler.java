package healthhandlers;

import handling.RequestHandler;
import healthrequests.HealthListRequest;

/**
 * The registry's handler for {@link HealthListRequest}.
 */
public class HealthListHandler implements RequestHandler<HealthListRequest> {
}
