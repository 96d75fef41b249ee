package workerhandlers;

import handling.RequestHandler;
import workerrequests.WorkerDeleteRequest;

/**
 * The registry's handler for {@link WorkerDeleteRequest}.
 */
public class WorkerDeleteHandler implements RequestHandler<WorkerDeleteRequest> {
}
