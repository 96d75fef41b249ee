package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientUpdateRequest;

/**
 * The registry's handler for {@link ClientUpdateRequest}.
 */
public class ClientUpdateHandler implements RequestHandler<ClientUpdateRequest> {
}
