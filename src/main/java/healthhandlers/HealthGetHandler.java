package healthhandlers;

import handling.RequestHandler;
import healthrequests.HealthGetRequest;

/**
 * The registry's handler for {@link HealthGetRequest}.
 */
public class HealthGetHandler implements RequestHandler<HealthGetRequest> {
}
