package grouphandlers;

import handling.RequestHandler;
import grouprequests.GroupCreateRequest;

/**
 * The registry's handler for {@link GroupCreateRequest}.
 */
public class GroupCreateHandler implements RequestHandler<GroupCreateRequest> {
}
