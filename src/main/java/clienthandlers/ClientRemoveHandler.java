package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientRemoveRequest;

/**
 * The registry's handler for {@link ClientRemoveRequest}.
 */
public class ClientRemoveHandler implements RequestHandler<ClientRemoveRequest> {
}
