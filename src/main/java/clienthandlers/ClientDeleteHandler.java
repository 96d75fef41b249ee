package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientDeleteRequest;

/**
 * The registry's handler for {@link ClientDeleteRequest}.
 */
public class ClientDeleteHandler implements RequestHandler<ClientDeleteRequest> {
}
