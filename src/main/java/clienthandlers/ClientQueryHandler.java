package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientQueryRequest;

/**
 * The registry's handler for {@link ClientQueryRequest}.
 */
public class ClientQueryHandler implements RequestHandler<ClientQueryRequest> {
}
