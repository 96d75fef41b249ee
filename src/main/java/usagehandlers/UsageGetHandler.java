package usagehandlers;

import handling.RequestHandler;
import usagerequests.UsageGetRequest;

/**
 * The registry's handler for {@link UsageGetRequest}.
 */
public class UsageGetHandler implements RequestHandler<UsageGetRequest> {
}
