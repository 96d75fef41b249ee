package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventImportRequest;

/**
 * The registry's handler for {@link EventImportRequest}.
 */
public class EventImportHandler implements RequestHandler<EventImportRequest> {
}
