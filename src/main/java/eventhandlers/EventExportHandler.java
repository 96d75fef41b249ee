package eventhandlers;

import handling.RequestHandler;
import eventrequests.EventExportRequest;

/**
 * The registry's handler for {@link EventExportRequest}.
 */
public class EventExportHandler implements RequestHandler<EventExportRequest> {
}
