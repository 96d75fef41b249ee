package workerhandlers;

import handling.RequestHandler;
import workerrequests.WorkerUpdateRequest;

/**
 * The registry's handler for {@link WorkerUpdateRequest}.
 */
public class WorkerUpdateHandler implements RequestHandler<WorkerUpdateRequest> {
}
