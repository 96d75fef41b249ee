package workerhandlers;

import handling.RequestHandler;
import workerrequests.WorkerCreateRequest;

/**
 * The registry's handler for {@link WorkerCreateRequest}.
 */
public class WorkerCreateHandler implements RequestHandler<WorkerCreateRequest> {
}
