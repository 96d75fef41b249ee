package requests;

/**
 * A request that the registry hands to the {@code RequestHandler} mapped to its class.
 */
public interface Request {
}
