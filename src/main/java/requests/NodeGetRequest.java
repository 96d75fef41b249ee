package requests;

/**
 * A request that the registry maps to {@link nodehandlers.NodeGetHandler}.
 */
public class NodeGetRequest implements Request {
}
