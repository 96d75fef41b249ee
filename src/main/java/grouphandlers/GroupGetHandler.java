package grouphandlers;

import handling.RequestHandler;
import grouprequests.GroupGetRequest;

/**
 * The registry's handler for {@link GroupGetRequest}.
 */
public class GroupGetHandler implements RequestHandler<GroupGetRequest> {
}
