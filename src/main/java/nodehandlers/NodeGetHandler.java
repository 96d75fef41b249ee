package nodehandlers;

import handling.RequestHandler;
import requests.NodeGetRequest;

/**
 * The registry's handler for {@link NodeGetRequest}.
 */
public class NodeGetHandler implements RequestHandler<NodeGetRequest> {
}
