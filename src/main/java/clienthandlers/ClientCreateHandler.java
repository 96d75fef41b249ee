package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientCreateRequest;

/**
 * The registry's handler for {@link ClientCreateRequest}.
 */
public class ClientCreateHandler implements RequestHandler<ClientCreateRequest> {
}
