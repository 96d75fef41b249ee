package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientListRequest;

/**
 * The registry's handler for {@link ClientListRequest}.
 */
public class ClientListHandler implements RequestHandler<ClientListRequest> {
}
