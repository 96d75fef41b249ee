package clienthandlers;

import handling.RequestHandler;
import clientrequests.ClientGetRequest;

/**
 * The registry's handler for {@link ClientGetRequest}.
 */
public class ClientGetHandler implements RequestHandler<ClientGetRequest> {
}
