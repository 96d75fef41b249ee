package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientAddRequest;

/**
 * The registry's handler for {@link ClientAddRequest}.
 */
public class ClientAddHandler implements RequestHandler<ClientAddRequest> {
}
