package grouphandlers;

import handling.RequestHandler;
import grouprequests.GroupUpdateRequest;

/**
 * The registry's handler for {@link GroupUpdateRequest}.
 */
public class GroupUpdateHandler implements RequestHandler<GroupUpdateRequest> {
}
