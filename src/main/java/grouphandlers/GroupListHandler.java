package grouphandlers;

import handling.RequestHandler;
import grouprequests.GroupListRequest;

/**
 * The registry's handler for {@link GroupListRequest}.
 */
public class GroupListHandler implements RequestHandler<GroupListRequest> {
}
