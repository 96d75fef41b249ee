package queue;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import message.MessageBody;

/**
 * One entry of a client or shared subscription queue.
 */
public class QueuedMessageEntry {

    private final @NotNull MessageBody message;
    private final boolean fromRetainedMessage;

    public QueuedMessageEntry(final @NotNull MessageBody message, final boolean fromRetainedMessage) {
        this.message = message;
        this.fromRetainedMessage = fromRetainedMessage;
    }

    public @NotNull MessageBody getMessage() {
        return message;
    }

    /**
     * @return whether the entry was queued because of a retained message
     */
    public boolean isFromRetainedMessage() {
        return fromRetainedMessage;
    }
}
