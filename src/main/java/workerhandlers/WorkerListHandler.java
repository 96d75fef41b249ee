package workerhandlers;

import handling.RequestHandler;
import workerrequests.WorkerListRequest;

/**
 * The registry's handler for {@link WorkerListRequest}.
 */
public class WorkerListHandler implements RequestHandler<WorkerListRequest> {
}
