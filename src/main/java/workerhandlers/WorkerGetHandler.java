package workerhandlers;

import handling.RequestHandler;
import workerrequests.WorkerGetRequest;

/**
 * The registry's handler for {@link WorkerGetRequest}.
 */
public class WorkerGetHandler implements RequestHandler<WorkerGetRequest> {
}
