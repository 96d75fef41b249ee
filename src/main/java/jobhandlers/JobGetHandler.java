package jobhandlers;

import handling.RequestHandler;
import jobrequests.JobGetRequest;

/**
 * The registry's handler for {@link JobGetRequest}.
 */
public class JobGetHandler implements RequestHandler<JobGetRequest> {
}
